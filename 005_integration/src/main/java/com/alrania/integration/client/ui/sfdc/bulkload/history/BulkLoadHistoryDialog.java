/*
 * Shows the history view in a dialog with a Close button, modal or modeless as the caller asks,
 * and ties the dialog's lifetime to the controller. Before showing the dialog, open makes it the
 * view's wait service, adds a listener that cancels outstanding jobs on close, and queues the
 * first history download on the event thread.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import com.google.common.base.Preconditions;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;

import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.LayeredKongaDialog;

public final class BulkLoadHistoryDialog
{
    private final BulkLoadHistoryView view;
    private final BulkLoadHistoryController controller;

    public BulkLoadHistoryDialog(BulkLoadHistoryView view, BulkLoadHistoryController controller)
    {
        this.view = Preconditions.checkNotNull(view);
        this.controller = Preconditions.checkNotNull(controller);
    }

    public void open(Window parent, boolean waitForClose)
    {
        LayeredKongaDialog dialog = createDialog(parent, waitForClose, view);
        // Set before any download is queued, so the view can show its waits in this dialog.
        view.setWaitService(dialog);
        dialog.addWindowListener(new Disposer(controller));
        dialog.pack();
        dialog.manageLocation(getClass());
        // Queued with invokeLater rather than called directly, because for a modal dialog
        // setVisible blocks; the download still starts once the dialog's event loop is running.
        startDownload(controller);
        dialog.setVisible(true);
    }

    private LayeredKongaDialog createDialog(Window parent, boolean waitForClose, BulkLoadHistoryView view)
    {
        // true makes the dialog application-modal, so open does not return until it closes; false
        // leaves it modeless.
        LayeredKongaDialog dialog = new LayeredKongaDialog(parent, "Bulk Load History", waitForClose ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        dialog.getDefaultLayout().center(view);
        JPanel buttonPanel = dialog.getButtonPanel(KongaDialog.CLOSE_ONLY, 0);
        buttonPanel.setBorder(Empty.border(10, 0, 0, 0));
        dialog.getDefaultLayout().south(buttonPanel);
        dialog.getDefaultLayout().withBorder(Empty.border(10));
        dialog.setCloseButtonAsDefault();
        return dialog;
    }

    private void startDownload(final BulkLoadHistoryController controller)
    {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                controller.downloadHistory();
            }
        });
    }

    private static class Disposer extends WindowAdapter
    {
        private final BulkLoadHistoryController controller;

        public Disposer(BulkLoadHistoryController controller)
        {
            this.controller = controller;
        }

        @Override
        public void windowClosing(final WindowEvent evt)
        {
            // Pending server jobs are cancelled first; disposal is deferred to a later event so
            // the closing event can finish before the window is torn down.
            controller.cancelOutstandingJobs();
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                    evt.getWindow().dispose();
                }
            });
        }
    }
}
