/*
 * Creates new integration entities from UI requests and acts as the context that entity wizards
 * and editor pages are given. createEntity picks the parent folder: the one the request names, or
 * else the locator's default for the type. It then asks the type's configured factory for the
 * entity and hands the entity to a post-creation processor, chosen by whether the type's config
 * has a wizard factory. The non-wizard path lets the caller's callback cancel or relocate the
 * entity, inserts it into the current project under the project lock, and may open an editor. The
 * wizard path runs the same cancel step and starts a wizard; the post-insertion callback and
 * editor opening run only when the wizard completes.
 */
package org.alrania.integration.client.ui.interchange;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Supplier;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardAdapter;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.client.ui.interchange.entity.EntityPageFactory;
import org.alrania.integration.client.ui.interchange.entity.ParentFolderLocator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactoryException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiThreadSupplier;

/**
 * Service to handle requests to this {@link EntityExplorerSupport}'s
 * {@link UiEntityFactory} and {@link Editor editors}.
 */
public final class EntityExplorerService
        extends EntityExplorerSupport
        implements UiEntityFactory, EntityWizardContext {

    private final ApplicationWindow appWin;
    /**
     * Per-type configuration lookup; the page factory, the entity factory and the optional wizard
     * factory for a type all come from here.
     */
    private final EntityConfigLookup entityConfigs;
    private final CurrentProjectService currentProject;
    private final ProjectPersistor persistor;
    private final EntityPageDisplayer pageDisplayer;
    /**
     * Supplies the default parent folder for an entity type when a request names none.
     */
    private final ParentFolderLocator parentLocator;

    public EntityExplorerService(ApplicationWindow appWin,
					             EntityConfigLookup entityConfigs,
					             CurrentProjectService currentProject,
					             ProjectPersistor persistor,
					             EntityPageDisplayer pageDisplayer,
					             ParentFolderLocator parentLocator) {
        // Every collaborator is required, and each null check fails with that parameter's name as
        // the message.
        this.appWin = checkNotNull(appWin, "appWin");
        this.entityConfigs = checkNotNull(entityConfigs, "entityConfigs");
        this.currentProject = checkNotNull(currentProject, "currentProject");
        this.persistor = checkNotNull(persistor, "persistor");
        this.pageDisplayer = checkNotNull(pageDisplayer, "pageDisplayer");
        this.parentLocator = checkNotNull(parentLocator, "parentLocator");
    }

    @Override
    public ApplicationWindow getWindow() {
        return appWin;
    }

    @Override
    public IntegrationProject getProject() {
        // Read from the current-project service on each call rather than cached, so callers see
        // whichever project is current at that moment.
        return currentProject.getProject();
    }

    @Override
    public Editor createPage(IntegrationEntity entity) {
        // The page factory comes from the entity type's config; the page is only built here,
        // whereas openPageFor asks the displayer to open it.
        return getPageFactory(entity).createPage(entity);
    }

    private EntityPageFactory getPageFactory(IntegrationEntity entity) {
        return entityConfigs.getEntityConfig(entity.getEntityType()).getPageFactory();
    }

    @Override
    public Editor openPageFor(final IntegrationEntity entity) {
        // The displayer is called through UiThreadSupplier so it runs on the UI thread whatever
        // thread calls this, and the editor it returns is handed back to the caller.
        return UiThreadSupplier.call(new Supplier<Editor>() {
            @Override
            public Editor get() {
                return pageDisplayer.openPage(entity);
            }
        });
    }

    @Override
    public Editor findOpenPage(IntegrationEntity entity) {
        // Unlike openPageFor, this calls the displayer directly, with no switch to the UI thread.
        return pageDisplayer.findOpenPage(entity);
    }

    @Override
    public ProjectPersistor getProjectPersistor() {
        return persistor;
    }

    @Override
    public EntityExplorerSupport getProjectExplorer() {
        return this;
    }

    @Override
    public FileStore getFileStore() {
        // Resolves the managed project for the current project on every call and returns that
        // project's file store.
        return ProjectUtils.getManagedProject(currentProject.getProject()).getFileStore();
    }

    @Override
    public UiEntityFactory getEntityFactory() {
        return this;
    }

    // ======================= UiEntityFactory Members ======================= //

    @Override
    public void createEntity(EntityType entityType, UiEntityFactoryCallback callback) {
        // Wraps the type in a default request; the Request overload below does all the work.
        createEntity(Request.defaultRequest(entityType), callback);
    }

    @Override
    public void createEntity(Request request, UiEntityFactoryCallback callback) {
        EntityType entityType = request.getEntityType();
        // Folder requests fail here with IllegalArgumentException, before any factory or parent
        // lookup runs.
        checkArgument(entityType != EntityType.Folder,
                "Folders cannot be created through this factory");
        // The locator's default is an ordinary argument, so it is computed even when the request
        // already names a parent and is then ignored.
        Folder parent = request.getParent().or(parentLocator.getParent(entityType));
        IntegrationEntityFactory entityFactory = getEntityFactory(entityType);
        // A factory exception is only logged: no processor runs, and the callback is never called,
        // so the caller gets no signal through it.
        try {
            IntegrationEntity entity = entityFactory.createEntity(parent);
            // The request is rebuilt with the resolved parent, so both processors can read
            // request.getParent().get() without a presence check.
            createPostCreationProcessor(request.withParent(parent), callback)
                    .handle(entity);
        } catch (IntegrationEntityFactoryException e) {
            // Should not happen
            ErrorLog.attention(getClass(), "Internal error: " + e.getMessage(), e);
        }
    }

    private IntegrationEntityFactory getEntityFactory(EntityType entityType) {
        return entityConfigs.getEntityConfig(entityType).getFactory();
    }

    private Receiver<IntegrationEntity> createPostCreationProcessor(final Request request,
                                                                    final UiEntityFactoryCallback callback) {
        // A type whose config has no wizard factory goes through NonWizardProcessor; any other
        // type goes through WizardRouter.
        EntityWizardFactory entityWizardFactory =
                entityConfigs.getEntityConfig(request.getEntityType()).getEntityWizardFactory();

        assert request.getParent().isPresent();

        if (entityWizardFactory == null) {
            return new NonWizardProcessor(request, callback);
        }

        return new WizardRouter(entityWizardFactory, request, callback);
    }

    /**
     * Final step shared by both paths: the optional callback is told the entity is in the project,
     * and then an editor is opened if the request asked for one.
     */
    private void doPostProjectInsertionProcessing(IntegrationEntity entity,
                                                  UiEntityFactoryCallback callback,
                                                  boolean openEditor) {
        if (callback != null) {
            callback.postProjectInsertion(entity);
        }

        if (openEditor) {
            openPageFor(entity);
        }
    }

    /**
     * A processor for new entities that do not use wizards.
     */
    private class NonWizardProcessor implements Receiver<IntegrationEntity> {

        private final Request request;
        private final IntegrationProject project;
        private final UiEntityFactoryCallback externalCallback;

        public NonWizardProcessor(Request request, UiEntityFactoryCallback callback) {
            this.request = request;
            // The project is captured when the processor is built, so insertion targets the
            // project that was current when createEntity ran.
            this.project = currentProject.getProject();
            this.externalCallback = callback;
        }

        @Override
        public void handle(IntegrationEntity entity) {
            // The parent is always present here because createEntity resolved it before building
            // the processor.
            Result result = doAdditionalProcessing(entity, request.getParent().get());

            // When canceled, the new entity is deleted and neither insertion nor the
            // post-insertion step happens.
            if (result.isCanceled()) {
                entity.delete();
            } else {
                insertItemIntoProject(entity, result.getParent());
                doPostProjectInsertionProcessing(entity, externalCallback, request.openEditor());
            }
        }

        private Result doAdditionalProcessing(IntegrationEntity entity, Folder parent) {
            // Without a callback the entity stays under the requested parent with its name
            // unchanged.
            if (externalCallback == null) {
                return Result.continueProcess(parent);
            }
            Result result = externalCallback.preProjectInsertion(entity, parent);

            // A rename happens only when the callback moved the entity to a different folder
            // object. For example, if the callback moves it into a folder that already has a child
            // with the same name, the entity takes the next available child name there.
            if (!result.isCanceled() && result.getParent() != parent) {
                sanitizeName(entity, result.getParent());
            }

            return result;
        }

        private void sanitizeName(IntegrationEntity entity, Folder parent) {
            String name = entity.getName();
            String availableName = EntityUtils.getAvailableChildName(parent, name);
            entity.setName(availableName);
        }

        private void insertItemIntoProject(IntegrationEntity entity, Folder parentEntity) {
            // The project lock brackets the insert and is released in finally, so a throwing
            // insert does not leave it held.
            IntegrationProjectLock.acquire();
            try {
                project.insertEntity(entity, parentEntity);
            } finally {
                IntegrationProjectLock.release();
            }
        }
    }

    /**
     * A processor for new entities that use wizards.
     */
    private class WizardRouter implements Receiver<IntegrationEntity> {

        private final EntityWizardFactory wizardFactory;
        private final Request request;
        private final UiEntityFactoryCallback externalCallback;

        public WizardRouter(EntityWizardFactory wizardFactory,
                            Request request, UiEntityFactoryCallback callback) {
            this.wizardFactory = wizardFactory;
            this.request = request;
            this.externalCallback = callback;
        }

        @Override
        public void handle(IntegrationEntity entity) {
            // The wizard starts under the folder the result names, which may differ from the
            // requested parent.
            Folder parent = request.getParent().get();

            // Unlike the non-wizard path, this variant deletes the entity itself when the callback
            // cancels.
            Result result = doAdditionalProcessing(entity, parent);

            // A canceled request ends here; no wizard starts and no post-insertion step runs.
            if (!result.isCanceled()) {
                startWizard(entity, result.getParent());
            }
        }

        private Result doAdditionalProcessing(IntegrationEntity entity, Folder parent) {
            Result result = Result.continueProcess(parent);

            if (externalCallback != null) {
                result = externalCallback.preProjectInsertion(entity, parent);
            }

            if (result.isCanceled()) {
                entity.delete();
            }

            return result;
        }

        private void startWizard(IntegrationEntity entity, Folder parent) {
            // The name is made unique under the chosen parent on every wizard start, whether or
            // not the callback moved the entity.
            ensureCurrentNameIsAvailable(entity, parent);

            // The wizard is built on the UI thread. The dialog flag is set just before
            // createWizard, and it is true only when the request came from the WIZARD source.
            Wizard wizard = UiThreadSupplier.call(new Supplier<Wizard<?>>() {
                @Override
                public Wizard<?> get() {
                    wizardFactory.setShowInDialog(request.getSource() == Request.Source.WIZARD);
                    return wizardFactory.createWizard(EntityExplorerService.this, entity, parent);
                }
            });
            // The listener is attached before start, so the completion handler is in place when
            // the wizard runs.
            addWizardListener(wizard);
            wizard.start();
        }

        private void ensureCurrentNameIsAvailable(IntegrationEntity entity, Folder parent) {
            String currentName = entity.getName();
            String newName =  EntityUtils.getAvailableChildName(parent, currentName);

            // setName is called only when the available name differs from the current one.
            if (!newName.equals(currentName)) {
                entity.setName(newName);
            }
        }

        private void addWizardListener(Wizard wizard) {
            // Only completion is handled here, and the post-insertion step receives the object the
            // wizard reports as its result, cast to an entity.
            wizard.addWizardListener(new WizardAdapter() {
                @Override
                @SuppressWarnings("unchecked")
                public void wizardCompleted(Object result) {
                    IntegrationEntity entity = (IntegrationEntity) result;
                    doPostProjectInsertionProcessing(entity, externalCallback, request.openEditor());
                }
            });
        }
    }
}
