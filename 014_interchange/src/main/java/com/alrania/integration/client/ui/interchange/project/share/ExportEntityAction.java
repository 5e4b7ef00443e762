/*
 * Selection action that imports the single selected entity into the target project of a
 * ShareProjectDataModel. When a project is selected, the model's selected backup is restored in
 * full into the target project's location on the application worker. Any other exportable entity
 * is handed to EntityImporter along with the target project's root folder for its type.
 * setExportProjectSupported controls whether a selected project enables the action at all.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import com.alrania.integration.client.ui.interchange.project.backup.complete.CompleteBackupRestorer;
import com.alrania.integration.client.ui.interchange.project.backup.complete.PreferencedBasedPrompt;

import java.awt.event.ActionEvent;
import java.io.File;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public final class ExportEntityAction extends AbstractSingleObjectSelectionAction<IntegrationEntity> {
    private final ApplicationWindow appWin;
    private final ShareProjectDataModel model;
    private final EntityImporter worker;

    /**
     * Defaults to true, so a selected project enables the action unless the caller turns it off.
     */
    private boolean exportProjectSupported = true;

    public ExportEntityAction(ApplicationWindow appWin,
                              ShareProjectDataModel model,
                              EntityImporter worker) {
        super(IntegrationEntity.class, "Import Reference into Target Project", ApplicationResources.ICONS.getIcon("ArrowRight.16"));
        this.model = model;
        this.worker = worker;
        this.appWin = appWin;
        putValue(SHORT_DESCRIPTION, "Import the selected item into the target project");
    }

    public void setExportProjectSupported(boolean exportProjectSupported) {
        this.exportProjectSupported = exportProjectSupported;
    }

    protected boolean isEnabledFor(IntegrationEntity entity) {
        return isExportable(entity);
    }

    private boolean isExportable(IntegrationEntity e) {
        if (e instanceof IntegrationProject) {
            return exportProjectSupported;
        } else {
            // Folders and built-in entities never enable the action; every other non-project
            // entity does.
            return !(e instanceof Folder) && !(e instanceof BuiltInIntegrationEntity);
        }
    }

    protected void run(IntegrationEntity entity, ActionEvent event) {
        transfer(entity);
    }

    private void transfer(IntegrationEntity entity) {
        if (entity instanceof IntegrationProject) {
            restoreCompleteProject();
        } else {
            // The root folder is chosen by entity type; for sources and targets, EntityImporter
            // may then move the item into a subfolder.
            RootFolder root = model.getTargetProject().getProject().getRootFolder(entity.getEntityType());
            worker.importItem(entity, root);
        }
    }

    private void restoreCompleteProject() {
        AvailableBackup backup = model.getSelectedBackup();
        File location = model.getTargetProject().getLocation();
        final CompleteBackupRestorer restorer = new CompleteBackupRestorer(model.getProjectManager(), backup, location);
        // The application window serves both as the wait service and as the parent frame for the
        // restorer's prompts.
        restorer.setWaitService(appWin);
        restorer.setPrompt(new PreferencedBasedPrompt(appWin.getFrame()));
        // The restore runs in parallel on the application worker, so this method returns at once;
        // failures are logged with their message and not passed on.
        Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
            public void run() {
                try {
                    restorer.restore();
                } catch (Exception e) {
                    ErrorLog.attention(ExportEntityAction.class, "Failed to restore the backup: " + e.getMessage(), e);
                }
            }
        });
    }
}
