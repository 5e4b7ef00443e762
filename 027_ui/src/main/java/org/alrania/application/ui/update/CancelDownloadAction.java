/*
 * Swing action labelled "Cancel download" with the stop icon. A click cancels the given job,
 * posted to the event queue through invokeLater rather than run inside the click handler.
 */
package org.alrania.application.ui.update;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.job.ProcessConsoleIcons;
import org.alrania.system.thread.Cancelable;

final class CancelDownloadAction extends AbstractAction {

    private final Cancelable job;

    public CancelDownloadAction(Cancelable job) {
        super("Cancel download", ProcessConsoleIcons.STOP);
        this.job = job;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                job.cancel();
            }});
    }
}
