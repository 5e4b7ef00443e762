package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.viewer.error.log.ErrorLogWindowProviderFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSectionContentProvider;

/**
 * Action that shows the error log in the south section of the window.
 */
public final class ShowErrorLogAction extends AbstractApplicationWindowAction {

    public static final String ID = "action.ErrorLog";

    /**
     * Creates the action.
     *
     * @param window Associated window.
     */
    public ShowErrorLogAction(final ApplicationWindow window) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        // Deferred so the log opens after the triggering event has been dispatched.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openErrorLog();
            }
        });
    }

    /**
     * Opens the error log.
     */
    private void openErrorLog() {
        // A new provider is created on every call.
        WindowSectionContentProvider contentProvider = ErrorLogWindowProviderFactory.newContentProvider();
        // Shown in the south section. Unlike the log viewer, no wait indicator is passed.
        getWindow().displayContent(contentProvider, ApplicationWindow.SOUTH, null, null);
    }
}
