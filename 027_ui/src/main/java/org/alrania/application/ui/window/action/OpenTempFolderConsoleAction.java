/*
 * Shows a dialog hosting a temporary folder console when the action fires. actionPerformed only
 * queues openDialog on the event queue, and openDialog lays the console into a close-only dialog,
 * gives it a wait service bound to that dialog, and refreshes it once the dialog reports being
 * opened.
 */
package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.TempFolderConsole;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WindowWaitService;

/**
 * User action that causes temporary folder console to be shown.
 */
@SuppressWarnings("serial")
public final class OpenTempFolderConsoleAction extends AbstractAction {

    /**
     * Creates the action.
     */
    public OpenTempFolderConsoleAction() {
        super("&Temp Folder Console");
    }

    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openDialog();
            }
        });
    }

    /**
     * Causes the dialog to be shown.
     */
    private void openDialog() {
        final TempFolderConsole console = new TempFolderConsole();
        final KongaDialog dialog =
            new KongaDialog(UiUtils.getActiveWindow(), "Temp Folder Console") {
            @Override
            protected void onDialogOpened() {
                super.onDialogOpened();
                // The console is refreshed here, after the superclass handling, rather than when
                // it is created.
                console.update();
            }
        };
        dialog.standardLayout(console, KongaDialog.CLOSE_ONLY);
        // Set after layout, so any wait the console starts is indicated on this dialog.
        console.setWaitService(new WindowWaitService(dialog));
        dialog.setResizable(false);
        // Passing null centers the dialog on the screen instead of over the active window.
        dialog.setLocationRelativeTo(null);
        dialog.setCloseButtonAsDefault();
        dialog.setVisible(true);
    }
}
