/*
 * Hosts the editor view for integration projects. It adds menus, toolbar extensions, commands,
 * exit listeners and a content viewer to the application window, and follows the project manager
 * so that one project is loaded, shown and torn down at a time. A ReentrantLock guards the current
 * project and the per-project objects: the constructor takes it and afterPropertiesSet releases
 * it, so setters run first, then afterPropertiesSet, then prepareForDisplay, and prepareForRemoval
 * undoes the display work. Opening a project flows from the project manager listener through
 * onProjectOpened to handleProjectOpened on the event thread, and closing flows through
 * projectClosed. Close and exit requests are vetoed when the project's editors cannot all be
 * closed.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.Action;

import org.alrania.application.Application;
import org.alrania.application.ExitListener;
import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.action.popup.SectionFactories;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuExtension;
import org.alrania.application.ui.view.DefaultEditorViewBase;
import org.alrania.application.ui.view.ViewToolBarManager;
import org.alrania.application.ui.window.AddContentWaitIndicator;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowFileDropHandler;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.EditorServiceListener;
import org.alrania.cli.CommandCollection;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.project.CloseProjectRequestListener;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.event.ProjectManagerEvent;
import org.alrania.integration.client.project.event.ProjectManagerListener;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.entity.ProjectPageGroup;
import org.alrania.integration.client.ui.interchange.component.menu.CreateNewEntityMenuShortCut;
import org.alrania.integration.client.ui.interchange.component.menu.InterchangeMenuManager;
import org.alrania.integration.client.ui.interchange.component.menu.NewEntityMenuFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.content.DefaultProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;
import org.alrania.system.thread.Condition;
import org.alrania.system.thread.CountDownLatchCondition;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.UiUtils;

public final class InterchangeView extends DefaultEditorViewBase implements EntityConfigLookup {

    public static final String VIEW_ID = "interchange";

    /**
     * The currently loaded project, or null. loadProject sets it and removeProject clears it, both
     * under the lock.
     */
    private IntegrationProject project;
    private PopupMenuManager popupMenuManager;
    
    private final EntityConfigRegistry entityConfigRegistry;
    private final InterchangeMenuManager menuManager;
    private ViewToolBarManager toolBarManager;
    private final ProjectContentViewerManager contentViewerManager;
    private final ProjectPersistor persistor;
    
    /**
     * Created for each loaded project and disposed on removal; removeProject relies on it being
     * non-null whenever project is.
     */
    private ProjectListenerImpl projectListener;
    /**
     * Copy-on-write, so the loops in prepareForDisplay and prepareForRemoval are not disturbed if
     * setExitListeners appends meanwhile. It always begins with the view's own listener, which
     * closes the current project on exit.
     */
    private final List<ExitListener> exitListeners;
    private final Lock lock;
    
    private final ProjectManagerListenerImpl projectManagerListener;
    private final CloseProjectRequestListener closeProjectRequestListener;
    private final EditorServiceListener activeEditorListener;
    private Disposable createNewEntityShortCut;
    private final ProjectManager projectManager;
    private final ServerManager serverManager;
    /**
     * A command collection waiting to be added to the window's console; installWindowCommands
     * clears it once it has been added.
     */
    private CommandCollection commands;
    private DbQuoteSaver dbQuoteSaver;
    private Action openGettingStartedPageAction;
    private EntityPersistorExtensionFactory persistorFactory;
    private final EntityPageDisplayer entityPageDisplayer;
    /**
     * Count of one, released when the first opened project's UI state has been restored.
     * Restorations of later projects count down a latch already at zero, which has no effect.
     */
    private final CountDownLatch firstProjectOpenedLatch = new CountDownLatch(1);
    private EntityToolTipExtensionFactory tooltipFactory;
    
    public InterchangeView(ApplicationWindow window,
                           EntityConfigRegistry entityConfigRegistry,
                           ProjectContentViewerManager contentViewerManager,
                           ProjectManager projectManager,
                           ServerManager serverManager,
                           EntityPageDisplayer entityPageDisplayer,
                           ProjectPersistor persistor) {
        super(window);
        this.exitListeners = new CopyOnWriteArrayList<ExitListener>();
        this.lock = new ReentrantLock();
        this.entityConfigRegistry = entityConfigRegistry;
        this.contentViewerManager = contentViewerManager;
        this.projectManager = projectManager;
        this.serverManager = serverManager;
        this.entityPageDisplayer = entityPageDisplayer;
        this.persistor = persistor;
        this.projectManagerListener = new ProjectManagerListenerImpl();
        this.menuManager = new InterchangeMenuManager(window);
        this.closeProjectRequestListener = new CloseProjectRequestHandler();
        // The view's own exit listener goes in first; setExitListeners only appends after it.
        this.exitListeners.add(new ExitListenerImpl());
        // When tree and page selection sync is enabled, activating an entity page selects its
        // entity in the tree.
        this.activeEditorListener = new EditorServiceAdapter() {
            public void activeEditorChanged(EditorServiceEvent event) {
                if (TreeAndPageSelectionSynchronization.isEnabled()) {
                    selectInTree(event);
                }
            }
        };

        // Listening starts before afterPropertiesSet, so project events can arrive early; the
        // handlers that take the lock wait until initialization releases it.
        listenToProjectManager();
        registerFileDropHandlers(window);
        // Held until afterPropertiesSet() has completed the initialization
        this.lock.lock();
    }

    /**
     * Editors that are not entity pages are ignored.
     */
    private void selectInTree(EditorServiceEvent event) {
        final Editor editor = event.getEditor();
        if (editor instanceof IntegrationEntityPage) {
            displayInTree(((IntegrationEntityPage) editor).getObject());
        }
    }

    private void listenToProjectManager() {
        this.projectManager.addProjectManagerListener(this.projectManagerListener);
        this.projectManager.addCloseProjectRequestListener(this.closeProjectRequestListener);
    }

    private void registerFileDropHandlers(ApplicationWindow window) {
        // Every WindowFileDropHandler bean in the application is attached to this window.
        final List<WindowFileDropHandler> dropHandlers = Application.getBeansOfType(WindowFileDropHandler.class);
        for (final WindowFileDropHandler handler : dropHandlers) {
            window.addFileDropHandler(handler);
        }
    }

    /**
     * Each shortcut installs itself on this view's window; an empty list installs nothing.
     */
    public void setGlobalShortcuts(List<? extends GlobalShortcut> list) {
        for (final GlobalShortcut shortcut : list) {
            shortcut.install(getWindow());
        }
    }

    public void setToolBarManager(ViewToolBarManager toolBarManager) {
        this.toolBarManager = toolBarManager;
    }

    public void setTopLevelMenus(Map<Integer, ? extends Menu> menus) {
        this.menuManager.setTopLevelMenus(menus);
    }

    public void setSubMenus(List<? extends Menu> menus) {
        this.menuManager.setSubMenus(menus);
    }

    public void setMenuExtensions(List<? extends MenuExtension> extensions) {
        this.menuManager.setExtensions(extensions);
    }

    /**
     * installWindowCommands runs before the field is set, so it adds any collection stored by an
     * earlier call, not the one passed in. For example, a single call before display only stores
     * the collection, and prepareForDisplay later adds it to the console.
     */
    public void setCommandCollection(CommandCollection commands) {
        installWindowCommands();
        this.commands = commands;
    }

    /**
     * Adds the pending collection to the console and clears it, so a repeated call adds nothing;
     * with nothing pending it does nothing.
     */
    private void installWindowCommands() {
        if (this.commands != null) {
            getWindow().getCommandConsole().addCommand(this.commands);
            this.commands = null;
        }
    }

    /**
     * The previous shortcut, if any, is disposed before one is built for the new factory.
     */
    public void setNewEntityMenuFactory(NewEntityMenuFactory menuFactory) {
        disposeNewEntityShortCut();
        this.createNewEntityShortCut =
                new CreateNewEntityMenuShortCut(this, menuFactory, getWindow());
    }

    private void disposeNewEntityShortCut() {
        if (this.createNewEntityShortCut != null) {
            this.createNewEntityShortCut.dispose();
        }
    }

    public String getID() {
        return VIEW_ID;
    }

    /**
     * Delegates to the registry, which lets this view be handed on wherever an EntityConfigLookup
     * is expected, as the new-entity shortcut does.
     */
    @Override
    public EntityConfig getEntityConfig(EntityType entityType) {
        return this.entityConfigRegistry.getEntityConfig(entityType);
    }

    /**
     * A call with the current state returns at once. Activation refreshes the title bar and shows
     * the content viewer's window content in the west section; deactivation only updates the base
     * state. Blocks until afterPropertiesSet has released the lock.
     */
    @Override
    public void setActive(boolean active) {
        this.lock.lock();
        try {
            if (active == isActive()) {
                return;
            }
            super.setActive(active);
            final ApplicationWindow window = getWindow();
            if (active) {
                updateTitleBar(window);
                window
                    .getWindowSection(ApplicationWindow.WEST)
                    .setActiveContent(this.contentViewerManager.getWindowContent());
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * In the data loader client the title is left alone; otherwise it gets the no-project appendix
     * or the project name.
     */
    private void updateTitleBar(ApplicationWindow window) {
        if (ClientInfo.isDataLoader()) {
            return;
        }
        window.setTitleAppendix(this.project == null ?
                PackageResources.NO_MODEL_WINDOW_TITLE_APPENDIX : getProjectNameForTitleBar());
    }

    /**
     * Requires a loaded project. Example: a project named Orders that is not deployable gives
     * "Orders [Read Only]", and a deployable one gives "Orders".
     */
    private String getProjectNameForTitleBar() {
        String name = this.project.getName();
        if (!this.project.isDeployable()) {
            name += " [Read Only]";
        }
        return name;
    }

    /**
     * Order matters. Menu and toolbar extensions come first, then the active editor listener,
     * pending commands, the content viewer (queued to the event thread) and exit listeners. The
     * startup project is checked last, so an already open project is loaded only once everything
     * it touches is in place. Always returns true; the toolbar manager must already be set.
     */
    public boolean prepareForDisplay() {
        this.lock.lock();
        try {
            prepareMenuManager();
            prepareToolBarManager();
            getEditorService().addEditorServiceListener(this.activeEditorListener);
            installWindowCommands();
            addContentViewerToWindow();
            for (final ExitListener listener : this.exitListeners) {
                Application.addExitListener(listener);
            }
            checkStartupProject();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    private void prepareMenuManager() {
        this.menuManager.addTopLevelExtensionsToWindow();
        this.menuManager.addMenuLevelExtensionsToWindow();
    }

    private void prepareToolBarManager() {
        this.toolBarManager.addExtensions();
    }

    /**
     * Deferred with invokeLater, so the content is added after this method returns; the section
     * receives a wait indicator built for the window.
     */
    private void addContentViewerToWindow() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                final AddContentWaitIndicator indicator = new AddContentWaitIndicator(getWindow());
                getWindow().
                    getWindowSection(ApplicationWindow.WEST).
                    addContent(contentViewerManager.getWindowContent(), indicator);
            }
        });
    }

    /**
     * Covers a project that is already current when the view is displayed. If the listener has
     * already loaded the same project, handleProjectOpened returns early.
     */
    private void checkStartupProject() {
        final ManagedProject currentProject = this.projectManager.getCurrentProject();
        if (currentProject != null) {
            onProjectOpened(currentProject);
        }
    }

    /**
     * Only loading and creating the quote saver happen under the lock; reopening the same project
     * object does nothing. UI state restoration is then queued for the event thread, and the
     * plugin manifest check runs afterwards, outside the lock.
     */
    private void handleProjectOpened(ManagedProject project) {
        this.lock.lock();
        try {
            if (project.getProject() == this.project) {
                return;
            }
            loadProject(project);
            this.dbQuoteSaver = new DbQuoteSaver(project.getProject(), entityPageDisplayer);
        } finally {
            this.lock.unlock();
        }
        restoreUiState(project.getProject());
        lookForMissingPluginManifests(project.getProject());
    }

    /**
     * Assumes the previous project was removed. It records the project, refreshes the title, hands
     * the project to the content viewer, creates the project listener, registers the tooltip
     * factory and refreshes the value caches.
     */
    private void loadProject(ManagedProject project) {
        assert this.project == null : "The previous project must be removed first!";
        final IntegrationProject integrationProject = project.getProject();
        this.project = integrationProject;
        updateTitleBar(getWindow());
        this.contentViewerManager.newProjectOpened(integrationProject);
        registerListenersWithNewProject(integrationProject);
        installToolTipFactory(project);
        updateValueCaches(integrationProject);
    }

    /**
     * One tooltip factory per loaded project; projectClosed disposes and unregisters it, which
     * keeps the assertion true for the next project.
     */
    private void installToolTipFactory(ManagedProject project) {
        assert this.tooltipFactory == null;
        this.tooltipFactory =
                new EntityToolTipExtensionFactory(this.entityConfigRegistry, project);
        ExtensionObjectService.getService()
            .registerFactory(IntegrationEntity.class, this.tooltipFactory);
    }

    /**
     * Runs on the event thread under the lock. onRestored releases firstProjectOpenedLatch, so
     * waiters on getFirstProjectDisplayedCondition proceed only once restoration reports
     * completion.
     */
    private void restoreUiState(final IntegrationProject openedProject) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                try {
                    final Runnable onRestored = new Runnable() {
                        @Override
                        public void run() {
                            firstProjectOpenedLatch.countDown();
                        }
                    };
                    InterchangeUiState.restoreState(projectManager.getProject(openedProject),
                            contentViewerManager.getViewer(),
                            getEditorService(),
                            getWindow().getActiveObjectService(),
                            entityPageDisplayer,
                            openGettingStartedPageAction,
                            onRestored);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Builds a finder over the project's pipeline plugins, using the server manager and the shared
     * manifest cache, then runs it on the current thread and logs to the main log.
     */
    private void lookForMissingPluginManifests(IntegrationProject project) {
        final ManagedProject managedProject = ProjectUtils.getManagedProject(project);
        final PipelinePluginManifestServerCache manifestCache =
                Application.getCacheService().getCache(PipelinePluginManifestServerCache.class);
        final MissingPluginManifestFinder finder = new MissingPluginManifestFinder(
                project,
                managedProject.getPipelinePlugins(),
                this.serverManager,
                manifestCache);
        finder.setLogger(ApplicationLog.getMainLogger());
        finder.run();
    }

    /**
     * Requires a loaded project, because projectListener is dereferenced. The viewer is cleared
     * before the project is dropped, and then the title falls back to the no-project text.
     */
    private void removeProject() {
        this.contentViewerManager.projectClosed();
        this.projectListener.dispose();
        this.projectListener = null;
        this.project = null;
        updateTitleBar(getWindow());
    }

    private void registerListenersWithNewProject(IntegrationProject project) {
        this.projectListener = new ProjectListenerImpl(
                this.projectManager.getRecentProjects(),
                getEditorService(),
                this.entityPageDisplayer,
                project);
    }
    
    /**
     * Each entity config refreshes its own cache, and after that the data location cache is
     * rebuilt from the registry.
     */
    private void updateValueCaches(IntegrationProject project) {
        for (final EntityConfig config : this.entityConfigRegistry.allConfigs()) {
            config.updateValueCache(project);
        }
        updateDataLocationCache(project);
    }

    private void updateDataLocationCache(IntegrationProject project) {
        new ValueCacheUpdater(this.entityConfigRegistry).update(project);
    }

    public PopupMenuManager getPopupMenuManager() {
        return this.popupMenuManager;
    }

    public void setPopupMenuManager(PopupMenuManager popupMenuManager) {
        this.popupMenuManager = popupMenuManager;
    }

    public void setOpenGettingStartedPageAction(Action openGettingStartedPageAction) {
        this.openGettingStartedPageAction = openGettingStartedPageAction;
    }

    public void setExitListeners(Collection<ExitListener> listeners) {
        this.exitListeners.addAll(listeners);
    }

    public void displayInTree(IntegrationEntity entity) {
        this.contentViewerManager.getViewer().selectEntity(entity);
    }

    /**
     * Runs ModelRemovalChecker through UiThreadSupplier and returns its answer.
     */
    private boolean modelAllowsRemoval() {
        return new UiThreadSupplier<Boolean>(new ModelRemovalChecker()).get();
    }

    /**
     * With no project, removal is allowed. Otherwise UI state is saved first, so it is kept even
     * if closing is refused; then the editors in the project's page group are closed, and the
     * result of that close is the answer.
     */
    private class ModelRemovalChecker implements Supplier<Boolean> {

        @Override
        public Boolean get() {
            if (project == null) {
                return true;
            }
            saveUiState();
            final String pageGroup = ProjectPageGroup.get(project);
            return getEditorService().closeEditors(pageGroup);
        }

        private void saveUiState() {
            lock.lock();
            try {
                if (project != null) {
                    InterchangeUiState.saveState(
                            projectManager.getProject(project),
                            contentViewerManager.getViewer(),
                            getEditorService());
                }
            } finally {
                lock.unlock();
            }
        }
    }
    
    /**
     * Holds the lock for the whole check so the project cannot change meanwhile; saveUiState locks
     * again, which the reentrant lock permits on the same thread.
     */
    public boolean allowsRemoval() {
        this.lock.lock();
        try {
            return modelAllowsRemoval();
        } finally {
            this.lock.unlock();
        }
    }
    
    /**
     * Project events are stopped first so none arrive during teardown. Then it removes the loaded
     * project, the editor listener, menu and toolbar extensions, the content viewer, the
     * new-entity shortcut, any pending console commands and the exit listeners.
     */
    public void prepareForRemoval() {
        this.lock.lock();
        try {
            stopListeningToProjectManager();
            if (this.project != null) {
                removeProject();
            }
            getEditorService().removeEditorServiceListener(this.activeEditorListener);
            this.menuManager.removeTopLevelExtensionsFromWindow();
            this.menuManager.removeMenuLevelExtensionsFromWindow();
            this.toolBarManager.removeExtensions();
            this.contentViewerManager.dispose();
            disposeNewEntityShortCut();
            if (this.commands != null) {
                getWindow().getCommandConsole().removeCommand(this.commands);
            }
            for (final ExitListener listener : this.exitListeners) {
                Application.removeExitListener(listener);
            }
        } finally {
            this.lock.unlock();
        }
    }

    private void stopListeningToProjectManager() {
        this.projectManager.removeProjectManagerListener(this.projectManagerListener);
        this.projectManager.removeCloseProjectRequestListener(this.closeProjectRequestListener);
    }

    /**
     * A locked read, so it blocks until afterPropertiesSet has released the constructor's lock.
     */
    public IntegrationProject getProject() {
        this.lock.lock();
        try {
            return this.project;
        } finally {
            this.lock.unlock();
        }
    }
    
    /**
     * handleProjectOpened runs on the event thread, while the persistor factory is registered on
     * the calling thread whether or not handleProjectOpened returns early.
     */
    private void onProjectOpened(final ManagedProject project) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                handleProjectOpened(project);
            }
        });
        installPersistorFactory(project);
    }

    private void installPersistorFactory(ManagedProject project) {
        this.lock.lock();
        try {
            this.persistorFactory =
                    new EntityPersistorExtensionFactory(project.getProject(), this.persistor);
            ExtensionObjectService.getService()
                .registerFactory(IntegrationEntity.class, this.persistorFactory);
        } finally {
            this.lock.unlock();
        }
    }

    private class ProjectManagerListenerImpl implements ProjectManagerListener {
        public void projectOpened(ProjectManagerEvent event) {
            final ManagedProject managedProject = event.getManagedProject();
            onProjectOpened(managedProject);
        }

        /**
         * The per-project factories are removed only when a project was loaded. The popup manager
         * is reset and the quote saver disposed whenever they exist.
         */
        public void projectClosed(ProjectManagerEvent event) {
            lock.lock();
            try {
                if (project != null) {
                    removeProject();
                    removePersistorFactory();
                    removeToolTipFactory();
                }
                if (popupMenuManager != null) {
                    popupMenuManager.reset();
                }
                if (dbQuoteSaver != null) {
                    dbQuoteSaver.dispose();
                }
            } finally {
                lock.unlock();
            }
        }

        private void removePersistorFactory() {
            ExtensionObjectService.getService()
                .removeFactory(IntegrationEntity.class, persistorFactory);
            persistorFactory = null;
        }

        /**
         * The factory is disposed, then unregistered, then the field is cleared so that
         * installToolTipFactory's assertion holds for the next project.
         */
        private void removeToolTipFactory() {
            tooltipFactory.dispose();
            ExtensionObjectService.getService()
                .removeFactory(IntegrationEntity.class, tooltipFactory);
            tooltipFactory = null;
        }
    }

    /**
     * Turns a refused removal into a veto, so the close request fails.
     */
    private class CloseProjectRequestHandler implements CloseProjectRequestListener {
        public void closeProjectRequested(IntegrationProject project)
                throws CloseProjectVetoException {
            if (!modelAllowsRemoval()) {
                throw new CloseProjectVetoException("The user declined the close request.");
            }
        }
    }

    private class ExitListenerImpl implements ExitListener {

        /**
         * Exit is allowed only if closing the current project is not vetoed; a veto returns false.
         */
        public boolean isExitAllowed() {
            lock.lock();
            try {
                projectManager.closeCurrentProject();
            } catch (final CloseProjectVetoException e) {
                return false;
            } finally {
                lock.unlock();
            }
            return true;
        }

        /**
         * No work at exit, since closing already happened in isExitAllowed.
         */
        public void performExitWork() {}
    }

    /**
     * Must run on the constructing thread, because it releases the ReentrantLock taken there, and
     * unlocking from another thread throws IllegalMonitorStateException. setPopupMenuManager must
     * have been called first, because section factories are added to that manager.
     */
    public void afterPropertiesSet() {
        loadAdditionalEntityConfigs();
        installUiCompanionFactory();
        installContentViewer();
        this.lock.unlock();
    }

    private void loadAdditionalEntityConfigs() {
        this.entityConfigRegistry.loadAdditionalEntityConfigs();
        for (final SectionFactories factories : Application.getBeansOfType(SectionFactories.class)) {
            this.popupMenuManager.addFactories(factories);
        }
    }

    private void installUiCompanionFactory() {
        final UiCompanionExtensionFactory factory = new UiCompanionExtensionFactory(
                this.entityConfigRegistry,
                this.contentViewerManager,
                this.entityPageDisplayer);
        ExtensionObjectService
            .getService()
            .registerFactory(IntegrationEntity.class, factory);
    }

    /**
     * Only the default manager implementation receives this view; other implementations are left
     * untouched.
     */
    private void installContentViewer() {
        if (this.contentViewerManager instanceof DefaultProjectContentViewerManager) {
            ((DefaultProjectContentViewerManager) this.contentViewerManager).
                install(this);
        }
    }
    
    /**
     * Each call wraps the same latch, so every returned condition is met once the first project's
     * UI state has been restored.
     */
    public Condition getFirstProjectDisplayedCondition() {
        return new CountDownLatchCondition(this.firstProjectOpenedLatch);
    }
}
