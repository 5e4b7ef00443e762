/*
 * Menu action that opens the load-source history view for the current project in the south section
 * of the application window. execute puts the work on the AWT event queue. openHistory then builds
 * a fresh view factory from the current project service and hands it to the window.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.testhistory.LoadSourceHistoryViewFactory;

public final class ViewLoadSourceHistoryAction extends AbstractProjectBasedAction {

    public static final String ID = "action.ic.LoadSourceHistory"; //$NON-NLS-1$

    /**
     * Window whose displayContent receives each new history view factory.
     */
    private final ApplicationWindow appWin;

    // CHECKSTYLE:OFF
    public ViewLoadSourceHistoryAction(ApplicationWindow appWin, CurrentProjectService service) {
        // CHECKSTYLE:ON
        super(service, ID, InterchangeActionDictionary.DICTIONARY);
        this.appWin = appWin;
    }

    @Override
    public void execute(ActionEvent event) {
        // Queued with invokeLater so the view is built on the event dispatch thread after the
        // triggering event has been handled, whichever thread calls execute.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                openHistory();
            }
        });
    }

    private void openHistory() {
        LoadSourceHistoryViewFactory factory = new LoadSourceHistoryViewFactory(getCurrentProjectService());
        appWin.displayContent(factory, ApplicationWindow.SOUTH, null, null);
    }
}
