/*
 * Closes the current project and then shows the project launcher, running the work inside a
 * BusyWorker on the launcher's window. Enablement comes from AbstractProjectBasedAction, so the
 * action is off while no project is open.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.BusyWorker;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.component.launcher.InterchangeLauncher;
import org.alrania.integration.client.ui.interchange.component.launcher.ProjectLauncherViewer;

public final class CloseProjectAction extends AbstractProjectBasedAction {

    public static final String ID = "action.ic.CloseProject";

    private final InterchangeLauncher launcher;

    public CloseProjectAction(InterchangeLauncher launcher, CurrentProjectService currentProjectService) {
        super(currentProjectService, ID, InterchangeActionDictionary.DICTIONARY);

        this.launcher = launcher;
    }

    @Override
    public void execute(ActionEvent e) {
        // The BusyWorker is tied to the launcher's window for the duration of executeImpl.
        new BusyWorker(launcher.getWindow()) {
            @Override
            protected void doWork() {
                executeImpl();
            }
        }.run();
    }

    private void executeImpl() {
        try {
            // The launcher opens only after closeProject returns normally. A
            // CloseProjectVetoException skips it, so a vetoed close leaves the project open and
            // shows no launcher.
            closeProject();
            openLauncher();
        }
        catch (CloseProjectVetoException ignored) {
            // The close was vetoed; the project stays open
        }
    }

    private void closeProject() throws CloseProjectVetoException {
        getCurrentProjectService().closeProject();
    }

    private void openLauncher() {
        new ProjectLauncherViewer(launcher).open();
    }
}
