/*
 * Assembles a backups view for one project and wires its actions: the refresh action's results are
 * fed back into the view, and a download action is attached for the selected backup.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import javax.swing.Action;

import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

public class AvailableProjectBackupsViewBuilder {

    private final IntegrationProject project;
    /**
     * Defaults to WaitService.NONE; any other service must be set before createView, because the
     * refresh action receives the value when it is created.
     */
    private WaitService waitService = WaitService.NONE;

    public AvailableProjectBackupsViewBuilder(IntegrationProject project) {
        this.project = project;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    public AvailableProjectBackupsView createView() {
        final AvailableProjectBackupsView view = new AvailableProjectBackupsView(project);

        view.setRefreshAction(createRefreshAction(project, view));
        view.setDownloadSelectedBackupAction(new DownloadBackupAction(project));

        return view;
    }

    private Action createRefreshAction(IntegrationProject project, final AvailableProjectBackupsView backupsView) {
        final RefreshBackupListAction action = new RefreshBackupListAction(project);
        action.setWaitService(waitService);
        // Each refreshed list replaces the view's table contents, and setBackups moves that work
        // onto the event thread.
        action.setResultHandler(new Receiver<ProjectBackupDescriptor[]>() {
            public void handle(ProjectBackupDescriptor[] descriptor) {
                backupsView.setBackups(descriptor);
            }
        });
        return action;
    }

}
