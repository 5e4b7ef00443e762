package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.job.JobConsoleWindowProviderFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSectionContentProvider;

/**
 * Action that shows the process console in the south section of the window.
 */
public final class ShowProcessConsoleAction extends AbstractApplicationWindowAction {

    public static final String ID = "action.ProcessConsole";

    /**
     * Creates the action.
     *
     * @param window Associated Window.
     */
    public ShowProcessConsoleAction(final ApplicationWindow window) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        // Deferred so the console opens after the triggering event has been dispatched.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openConsole();
            }
        });
    }

    /**
     * Causes the console to be shown.
     */
    private void openConsole() {
        // A new provider is created on every call.
        WindowSectionContentProvider contentProvider = JobConsoleWindowProviderFactory.newContentProvider();
        // Shown in the south section, with no wait indicator.
        getWindow().displayContent(contentProvider, ApplicationWindow.SOUTH, null, null);
    }
}
