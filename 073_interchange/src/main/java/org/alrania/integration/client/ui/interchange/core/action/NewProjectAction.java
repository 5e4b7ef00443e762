/*
 * Opens the dialog-driven new-project flow, passing the project manager and the application window
 * to DialogBasedNewProjectLoader. The work is deferred to the event queue.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.interchange.entity.project.loader.DialogBasedNewProjectLoader;

public final class NewProjectAction extends AbstractApplicationAction {

    /**
     * Unique identifier for the action.
     */
    public static final String ID = "action.ic.NewProject";

    private final ApplicationWindow appWin;
    private final ProjectManager projectManager;

    public NewProjectAction(final ApplicationWindow appWin, final ProjectManager projectManager) {
        super(ID, InterchangeActionDictionary.DICTIONARY);
        this.appWin = appWin;
        this.projectManager = projectManager;
    }

    public void execute(ActionEvent event) {
        // Deferred so the dialog opens after the current event finishes processing.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openDialog();
            }
        });
    }

    private void openDialog() {
        // A fresh loader for each invocation, so no dialog state carries over between uses.
        final DialogBasedNewProjectLoader loader = new DialogBasedNewProjectLoader(projectManager);
        loader.loadNewProject(appWin);
    }
}
