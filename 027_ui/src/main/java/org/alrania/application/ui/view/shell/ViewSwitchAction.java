/*
 * Action that shows a view by ID. On activation it starts a wait on the window and defers the
 * switch to a later event-queue task. That task asks the view manager to show the view, then calls
 * onViewLoaded with whether the view did not exist beforehand. Any exception is logged with a
 * formatted message, and the wait lock is released in every case.
 */
package org.alrania.application.ui.view.shell;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.view.ViewManager;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.wait.WaitLock;

public class ViewSwitchAction extends AbstractAction {
    private final ApplicationWindow appWin;
    private final String viewId;

    protected ViewSwitchAction(ApplicationWindow appWin, ViewShell viewShell) {
        super(viewShell.getName());

        this.appWin = appWin;
        this.viewId = viewShell.getID();
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        final WaitLock waitLock = appWin.startWait(200);
        // The switch runs in a later event-queue task, not inside this call, and the lock started
        // above is handed to that task.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                switchView(waitLock);
            }
        });
    }

    private void switchView(WaitLock waitLock) {
        try {
            ViewManager viewMgr = appWin.getViewManager();

            // Must be read before showView; afterwards it could no longer tell whether this call
            // created the view.
            boolean isNew = !viewMgr.hasView(viewId);
            viewMgr.showView(viewId);

            onViewLoaded(isNew);
        } catch (Exception ex) {
            String msg = ApplicationResources.format("ViewSwitchAction.Error", this.viewId);
            ErrorLog.attention(getClass(), msg, ex);
        } finally {
            // Released even when showView or onViewLoaded throws, so the wait never stays active.
            waitLock.release();
        }
    }

    protected final ApplicationWindow getWindow() {
        return appWin;
    }

    /**
     * Hook for subclasses, called on the event thread only after showView returns normally; it
     * does nothing by default.
     */
    protected void onViewLoaded(boolean newlyCreated) {
    }
}
