/*
 * Opens the JitterPak export dialog for the current project through the save gate. execute queues
 * the work on the event thread and passes an inner Executor runnable to saveAndRun. That runnable
 * puts the application window into a wait state, shows the dialog with the project's export UI and
 * the shared exporter, and then releases the wait lock.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.jitterpack.Exporter;
import org.alrania.integration.client.ui.jitterpack.ExportJitterPackDialog;
import org.alrania.integration.client.ui.jitterpack.ExportJitterPackUi;
import org.alrania.ui.wait.WaitLock;

/**
 * Export a project to a JitterPak file.
 */
public final class ExportJitterPackAction extends AbstractProjectBasedAction
{
    public static final String ID = "action.ic.ExportJitterpak";

    private final ApplicationWindow appWin;
    private final Exporter exporter;
    private final SaveAllGate saveGate;

    public ExportJitterPackAction(final ApplicationWindow appWin,
                                  final CurrentProjectService currentProjectService,
                                  final Exporter exporter,
                                  final SaveAllGate saveGate)
    {
        super(currentProjectService, ID, InterchangeActionDictionary.DICTIONARY);
        this.appWin = appWin;
        this.exporter = exporter;
        this.saveGate = saveGate;
    }

    @Override
    public void execute(ActionEvent event)
    {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                saveGate.saveAndRun(new Executor());
            }
        });
    }

    private final class Executor implements Runnable
    {
        @Override
        public void run()
        {
            final WaitLock lock = appWin.startWait();
            try {
                displayDialog();
            } finally {
                lock.release();
            }
        }

        private void displayDialog()
        {
            // The UI is built from the project that is current when this runs, not when the action
            // was constructed.
            final ExportJitterPackUi ui = new ExportJitterPackUi(getProject());
            ExportJitterPackDialog.show(appWin, ui, exporter);
        }
    }
}
