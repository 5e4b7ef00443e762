package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.Application;
import org.alrania.application.ui.viewer.log.LogFileWindowProviderFactory;
import org.alrania.application.ui.window.AddContentWaitIndicator;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.ui.wait.WaitLock;

/**
 * Action that causes application logs to be shown.
 */
public final class ViewApplicationLogsAction extends AbstractApplicationWindowAction {

    public static final String ID = "action.Logs";

    /**
     * Creates the action.
     *
     * @param window Window associated with the action.
     */
    public ViewApplicationLogsAction(final ApplicationWindow window) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        // The wait starts on the calling thread before deferral, so the indicator is already
        // showing while the view is prepared.
        final WaitLock waitLock = getWindow().startWait();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The same lock is carried into the deferred work so the wait can be ended there.
                openLogView(waitLock);
            }
        });
    }

    /**
     * Causes the log viewer to be open. This would occur in the east of the window.
     *
     * @param waitLock Lock indicating that a wait is in progress.
     */
    private void openLogView(final WaitLock waitLock) {
        WindowSectionContentProvider contentProvider = getContentProvider(waitLock);
        // Shown in the east section. This method does not release waitLock itself; it passes it to
        // AddContentWaitIndicator.
        getWindow().displayContent(contentProvider, ApplicationWindow.EAST, null, new AddContentWaitIndicator(waitLock));
    }

    /**
     * Returns the content provider for showing the log view, based on the application's log directory.
     *
     * @param waitLock Lock indicating that a wait is in progress.
     *
     * @return Provides log view.
     */
    private WindowSectionContentProvider getContentProvider(final WaitLock waitLock) {
        // The log directory is resolved on every call, so each opening uses the current
        // application directory.
        return LogFileWindowProviderFactory.newContentProvider(Application.getApplicationDirectory().getLogDirectory()
                .asRepository());
    }
}
