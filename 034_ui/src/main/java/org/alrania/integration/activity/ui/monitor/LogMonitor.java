/*
 * Lists operation log entries in a short table with six fixed columns, and opens a dialog with a
 * selected entry's details. update builds a fresh model on the calling thread and hands only the
 * model swap to the event thread. reset swaps in an empty model the same way. The table is the
 * only shared state; the nested action reads its selection and parent window.
 */
package org.alrania.integration.activity.ui.monitor;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.log.HtmlLogMessageDisplayer;
import org.alrania.integration.activity.ui.log.OperationLogTable;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.integration.activity.ui.log.OperationLogTableModel;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.window.WindowUtils;

final class LogMonitor implements UiProvider {

    private final OperationLogTable table;

    public LogMonitor() {
        this.table = new OperationLogTable(emptyModel());
        // Keeps the table two rows high in its scroll pane.
        table.setVisibleRowCount(2);
        // The wrapper attaches ShowMessageAction as the row table's default action.
        new KongaRowTable(table).setDefaultAction(new ShowMessageAction());
    }

    /**
     * Returns a new empty model on each call, so no model is shared between table updates.
     */
    private static OperationLogTableModel emptyModel() {
        return new OperationLogTableModel(OperationLogTableColumn.OPERATION, OperationLogTableColumn.STATUS,
                OperationLogTableColumn.TIME_RECEIVED, OperationLogTableColumn.TIME_STARTED,
                OperationLogTableColumn.TIME_DONE, OperationLogTableColumn.DURATION);
    }

    public void update(List<OperationLogEntry> entries) {
        // The model is filled here and not touched after it is handed to invokeLater, so only
        // setModel runs on the event thread.
        final OperationLogTableModel model = emptyModel();
        model.addRows(entries);
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                table.setModel(model);
            }
        });
    }

    public void reset() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                table.setModel(emptyModel());
            }
        });
    }

    @Override
    public final void decorate(UiCanvas canvas) {
        canvas.display(new JScrollPane(table));
    }

    @Override
    public final void requestFocus() {
        table.requestFocusInWindow();
    }

    private class ShowMessageAction extends
            AbstractSingleObjectSelectionAction<OperationLogEntry> {

        public ShowMessageAction() {
            super(OperationLogEntry.class);
        }

        @Override
        protected boolean isEnabledFor(OperationLogEntry selected) {
            // With no selection the action is disabled.
            return selected != null;
        }

        @Override
        protected void run(final OperationLogEntry selected, ActionEvent e) {
            // The dialog is built and shown on the event thread later, not inside the action call.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showMessage(selected);
                }
            });
        }

        private void showMessage(OperationLogEntry selected) {
            HtmlLogMessageDisplayer displayer = new HtmlLogMessageDisplayer();
            displayer.displayDetails(selected);
            createDialog(displayer).setVisible(true);
        }

        private KongaDialog createDialog(HtmlLogMessageDisplayer displayer) {
            // Parents the dialog to the table's window so it opens over the monitor.
            KongaDialog dialog = new KongaDialog(getOwner(), "Log Message");
            dialog.standardLayout(displayer, KongaDialog.CLOSE_ONLY);
            dialog.manageLocation(OperationMonitor.class);
            // Gives the dialog a minimum size of 400 by 300 pixels.
            WindowUtils.ensureMinimumSize(dialog, 400, 300);
            dialog.setCloseButtonAsDefault();
            return dialog;
        }

        private Window getOwner() {
            // While the table is not inside any window there is no ancestor, so the active window
            // becomes the owner.
            Window owner = SwingUtilities.getWindowAncestor(table);
            return owner == null ? UiUtils.getActiveWindow() : owner;
        }
    }
}
