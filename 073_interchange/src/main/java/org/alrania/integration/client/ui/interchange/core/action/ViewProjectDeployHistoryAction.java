/*
 * Menu action that opens the deploy history of the managed project in a window of its own. execute
 * queues openDeployHistory on the AWT event queue. That method reads the DeployHistory from
 * getManagedProject and passes it, with the current project service, to a DeployHistoryViewFactory
 * that opens the view in appWin.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.entity.DeployHistoryViewFactory;

public final class ViewProjectDeployHistoryAction extends AbstractProjectBasedAction {

    public static final String ID = "action.ic.DeployHistory"; //$NON-NLS-1$

    private final ApplicationWindow appWin;

    // CHECKSTYLE:OFF
    public ViewProjectDeployHistoryAction(ApplicationWindow appWin, CurrentProjectService projectService) {
        // CHECKSTYLE:ON
        super(projectService, ID, InterchangeActionDictionary.DICTIONARY);
        this.appWin = appWin;
    }

    @Override
    public void execute(ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                openDeployHistory();
            }
        });
    }

    private void openDeployHistory() {
        // Read when the queued task runs, not when execute is called, so the history is that of
        // the project managed at that moment.
        DeployHistory deployHistory = getManagedProject().getDeployHistory();
        new DeployHistoryViewFactory(deployHistory, getCurrentProjectService()).openInWindow(appWin);
    }
}
