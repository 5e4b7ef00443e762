/*
 * Opens the new-project dialog and, only if it is confirmed, starts a wait on the parent window
 * and gives the chosen location to a background creator, which then owns the wait lock. A
 * cancelled dialog starts neither a wait nor any work.
 */
package org.alrania.integration.client.ui.interchange.entity.project.loader;

import org.alrania.application.Application;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.interchange.util.dialog.NewProjectDialog;
import org.alrania.ui.wait.WaitLock;

public final class DialogBasedNewProjectLoader implements NewProjectLoader {

    private final ProjectManager projectManager;

    public DialogBasedNewProjectLoader(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public void loadNewProject(ApplicationWindow parentWin) {
        // A fresh dialog is built on every call, so no input carries over between attempts.
        loadNewProject(parentWin, new NewProjectDialog(projectManager, false));
    }

    private void loadNewProject(ApplicationWindow parentWin, NewProjectDialog dialog) {
        if (dialog.open()) {
            WaitLock waitLock = parentWin.startWait();
            Application.getWorker().submitForParallel(
                    new NewProjectCreator(projectManager, dialog.getProjectLocation(), waitLock));
        }
    }
}
