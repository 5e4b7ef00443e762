/*
 * Downloads the backup selected in a table to a file the user picks. When triggered with one
 * selected descriptor, it later asks for a destination and, unless the user cancels, submits a
 * download job through the configured wait service.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import static com.alrania.integration.client.ui.admin.project.backup.ProjectAdminBackupUiResources.getString;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;

import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.wait.WaitService;

class DownloadBackupAction extends AbstractSingleObjectSelectionAction<ProjectBackupDescriptor> {

    private final IntegrationProject project;

    private WaitService waitService = WaitService.NONE;

    public DownloadBackupAction(IntegrationProject project) {
        super(ProjectBackupDescriptor.class, getString("DownloadBackup.Action.Name"));

        putValue(Action.SHORT_DESCRIPTION, getString("DownloadBackup.Action.ToolTip"));

        this.project = project;
    }

    public void setWaitService(WaitService waitService) {
        // A null service falls back to WaitService.NONE, so the field is never null.
        this.waitService = waitService != null ? waitService : WaitService.NONE;
    }

    @Override
    protected void run(final ProjectBackupDescriptor backup, ActionEvent e) {
        // Defers the destination dialog to a later event, so it opens after the current action
        // event has finished.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                runImpl(backup);
            }
        });
    }

    private void runImpl(ProjectBackupDescriptor backup) {
        File output = new BackupDestinationProvider(project).getDestination();
        // A null destination means the dialog was cancelled or its input was rejected, so nothing
        // is downloaded.
        if (output != null) {
            new DownloadBackupJob(backup, output).submit(waitService, 0);
        }
    }

}
