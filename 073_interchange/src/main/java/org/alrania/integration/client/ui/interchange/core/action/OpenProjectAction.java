/*
 * Menu action that shows a project launcher viewer for the launcher it was built with. execute
 * only queues the work on the event dispatch thread, where a new viewer is created and opened.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.component.launcher.InterchangeLauncher;
import org.alrania.integration.client.ui.interchange.component.launcher.ProjectLauncherViewer;

/**
 * Opens the project launcher viewer.
 */
public final class OpenProjectAction extends AbstractApplicationAction {

    public static final String ID = "action.ic.Open";

    private final InterchangeLauncher launcher;

    public OpenProjectAction(final InterchangeLauncher launcher) {
        super(ID, InterchangeActionDictionary.DICTIONARY);
        this.launcher = launcher;
    }

    @Override
    public void execute(final ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                executeImpl();
            }
        });
    }

    /**
     * A fresh viewer is built on every call, and none is kept between calls, so repeated use opens
     * a new viewer each time.
     */
    private void executeImpl() {
        new ProjectLauncherViewer(launcher).open();
    }
}
