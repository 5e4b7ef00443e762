/*
 * Copies one entity from the model's source project into its target project and then saves the
 * target to disk. importItem runs this work in the background while the wait service is shown. The
 * work picks the destination folder, asks the user on the UI thread to confirm extra dependencies,
 * counts ID conflicts in advance, sets up a ProjectItemImporter with a conflict resolver and its
 * history entry, and saves under the project lock. Failures are written to the error log and are
 * not passed back to the caller.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.LocatableFolders;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.wait.WaitService;

/**
 * Imports entities.
 */
public class EntityImporter {
    private final ShareProjectDataModel model;

    /**
     * Stays WaitService.NONE until setWaitService supplies another one; setWaitService rejects
     * null.
     */
    private WaitService waitService = WaitService.NONE;

    public EntityImporter(ShareProjectDataModel model) {
        this.model = model;
    }

    /**
     * Imports {@code entity} into {@code targetFolder}.
     */
    public void importItem(final IntegrationEntity entity, final IntegrationEntity targetFolder) {
        KongaSwingWorker.runWhileWaiting(new Runnable() {
            public void run() {
                importItemImpl(entity, targetFolder);
            }
        }, waitService);
    }

    private void importItemImpl(IntegrationEntity entity, IntegrationEntity targetFolder) {
        try {
            // The target project is saved even when the user declines the dependencies prompt and
            // nothing was inserted.
            insertItemIntoTargetProject(entity, translateParentIfNeeded(entity, targetFolder));
            saveTargetProject();
        } catch (Exception e) {
            // This also catches the IllegalStateException raised for a missing source project, so
            // such failures end up in the error log and do not reach the background worker.
            ErrorLog.attention(getClass(), "An unexpected error occurred", e);
        }
    }

    /**
     * Sets a wait service to use when long running ops are taking place.
     */
    public void setWaitService(WaitService waitService) {
        this.waitService = Preconditions.checkNotNull(waitService);
    }

    /**
     * If {@code target} is a project, translates it to the root folder the
     * entity should be exported to. Also, if {@code entity} is a source or a
     * target, translates {@code target} to a default folder.
     */
    private IntegrationEntity translateParentIfNeeded(IntegrationEntity entity, IntegrationEntity target) {
        if (target instanceof IntegrationProject) {
            EntityType itemType = EntityUtils.getItemType(entity);
            // A project cannot serve as the parent itself, so it is replaced by its root folder
            // for the entity's item type.
            return ((IntegrationProject)target).getRootFolder(itemType);
        }
        if (entity instanceof Source || entity instanceof Target) {
            RootFolder root = target.getRootFolder();
            if (root != null) {
                // LocatableFolders places sources and targets relative to the given parent, and
                // this cast requires that parent to be a Folder whenever it has a root folder.
                return new LocatableFolders(root).findFolderForNewItem((Locatable)entity, (Folder) target);
            }
        }
        // Any other entity, and any source or target whose parent has no root folder, keeps the
        // given parent unchanged.
        return target;
    }

    private void insertItemIntoTargetProject(IntegrationEntity entity, IntegrationEntity target) {
        Preconditions.checkState(model.getSourceProject() != null, "No source project has been selected");
        if (isGreenLightedByUser(entity)) {
            com.alrania.integration.client.project.share.ProjectItemImporter importer
                    = new com.alrania.integration.client.project.share.ProjectItemImporter(
                            model.getSourceProject(), model.getTargetProject());
            EntityOverwriter overwriter = new EntityOverwriter();
            // The conflict count covers the entity and its dependencies and starts the countdown
            // shown in ID collision prompts. The history entry is attached before importItem runs,
            // so replacements the user chooses are recorded in it.
            ConflictResolverImpl resolver = new ConflictResolverImpl(model.getSourceProject(), overwriter, getNumberOfIdConflicts(entity));
            resolver.setHistoryEntry(importer.getHistoryEntry());
            importer.setConflictResolver(resolver);
            importer.importItem(entity, target);
        }
    }

    private boolean isGreenLightedByUser(final IntegrationEntity entity) {
        // DependenciesMessage may open a modal dialog, so it is built and evaluated on the UI
        // thread while this background thread waits for the answer.
        return UiThreadSupplier.call(new Supplier<Boolean>() {
            public Boolean get() {
                return new DependenciesMessage(model.getSourceProject(), entity).isOk();
            }
        });
    }

    private int getNumberOfIdConflicts(IntegrationEntity entity) {
        return new IdConflictCounter(model.getSourceProject(), model.getTargetProject()).count(entity);
    }

    private void saveTargetProject() {
        // The lock is taken outside the try, so the finally block releases only a lock that was
        // actually acquired. Only InterchangeSavingException is logged here; other exceptions
        // reach the catch in importItemImpl.
        IntegrationProjectLock.acquire();
        try {
            model.getTargetProject().saveToDisk();
        } catch (InterchangeSavingException e) {
            ErrorLog.attention(
                    getClass(),
                    "An error occurred when saving the changes made to the target project.",
                    e);
        } finally {
            IntegrationProjectLock.release();
        }
    }
}
