/*
 * Project-bound action that shows a script pad for the current project and discards it when that
 * project closes. execute runs openPad inside a BusyWorker tied to the window. The pad is built on
 * first use from the window's editor service, the project, the UI factory and the debug service,
 * then reused. Closing the project clears the pad on the event thread.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.debug.InterchangeDebugService;
import org.alrania.integration.client.ui.interchange.entity.script.ScriptPad;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUiFactory;
import org.alrania.integration.data.project.IntegrationProject;

public final class OpenScriptPadAction extends AbstractProjectBasedAction {

    public static final String ID = "action.ic.ScriptPad";

    private final ApplicationWindow appWin;
    private final InterchangeDebugService debugService;
    private final ScriptBuilderUiFactory uiFactory;

    /**
     * Null until first opened and again after the project closes; shared by openPad and closePad.
     */
    private ScriptPad scriptPad;

    public OpenScriptPadAction(final ApplicationWindow appWin, final InterchangeDebugService debugService,
            final ScriptBuilderUiFactory uiFactory, final CurrentProjectService projectService) {

        super(projectService, ID);

        this.appWin = appWin;
        this.debugService = debugService;
        this.uiFactory = uiFactory;
    }

    @Override
    public void execute(final ActionEvent event) {
        new BusyWorker(appWin, new Runnable() {
            public void run() {
                openPad();
            }
        }).run();
    }

    // the script pad is created lazily on first use
    private void openPad() {
        if (scriptPad == null) {
            scriptPad = new ScriptPad(appWin.getEditorService(), getProject(), uiFactory, debugService);
        }
        scriptPad.open();
    }

    @Override
    protected void onProjectClosed(final IntegrationProject project) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                closePad();
            }
        });
    }

    // runs in event thread
    private void closePad() {
        if (scriptPad != null) {
            scriptPad.close();
            // Dropping the reference makes the next execute build a pad bound to the project
            // current at that time instead of reopening the old one.
            scriptPad = null;
        }
    }
}
