/*
 * Wraps a TableRowOrderControl in two Swing actions that move the selected rows up or down and
 * reselect them at their new positions. A selection listener keeps each action enabled only while
 * every selected row can move in its direction, and each action checks this again after it runs.
 * Rows are the view indices from getSelectedRows, passed to the control unchanged. The listener
 * stays on the table's selection model until dispose is called.
 */
package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.alrania.system.Disposable;

/**
 * Provides pre-defined actions to move rows in KongaTable.
 */
public class TableRowOrderControlActions implements Disposable {

    private final KongaTable table;
    private final TableRowOrderControl control;
    private final MoveUpAction moveUpAction;
    private final MoveDownAction moveDownAction;
    private final ListSelectionListener selectionListener;

    /**
     * Constructor.
     *
     * @param table The table
     * @param control The row order control
     */
    public TableRowOrderControlActions(KongaTable table, TableRowOrderControl control) {
        Preconditions.checkNotNull(table, "table");
        Preconditions.checkNotNull(control, "ctrl");

        this.table = table;
        this.control = control;

        moveUpAction = new MoveUpAction();
        moveDownAction = new MoveDownAction();
        selectionListener = createSelectionListener();

        // Registered only after both actions exist, because every selection change updates them.
        table.getSelectionModel().addListSelectionListener(selectionListener);
    }

    @Override
    public void dispose() {
        table.getSelectionModel().removeListSelectionListener(selectionListener);
    }

    /**
     * Gets the action that moves rows up.
     */
    public Action getMoveUpAction() {
        return moveUpAction;
    }

    /**
     * Gets the action that moves rows down.
     */
    public Action getMoveDownAction() {
        return moveDownAction;
    }

    /**
     * Subclasses can return false to keep both actions disabled whatever the selection is. It is
     * checked on every enabled-state update.
     */
    protected boolean isEnabled() {
        return true;
    }

    private ListSelectionListener createSelectionListener() {
        return new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Skips the events of a change still in progress, so enabled state is worked out
                // once for the final selection.
                if (event.getValueIsAdjusting()) {
                    return;
                }

                int[] rows = table.getSelectedRows();
                moveUpAction.updateEnabledState(rows);
                moveDownAction.updateEnabledState(rows);
            }
        };
    }

    private class MoveUpAction extends AbstractAction {

        public MoveUpAction() {
            super(Strings.get("MoveUp"));
            putValue(SHORT_DESCRIPTION, Strings.get("TableRowOrderControlActions.MoveUp.ToolTip"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                int[] rows = table.getSelectedRows();
                // The selection is cleared and then rebuilt one moved row at a time, so a row the
                // control refuses to move is not reselected. Rows run from the top down: with rows
                // 2 and 3 selected, 2 moves to 1 and then 3 moves to 2, leaving 1 and 2 selected.
                table.clearSelection();
                for (int row : rows) {
                    moveRowUp(row);
                }
            } finally {
                // Placed in finally so the enabled state matches the resulting selection even if
                // the control throws.
                updateEnabledState();
            }
        }

        private void moveRowUp(int row) {
            if (control.canRowMoveUp(row)) {
                control.moveRowUp(row);
                table.addRowSelectionInterval(row - 1, row - 1);
            }
        }

        private void updateEnabledState() {
            updateEnabledState(table.getSelectedRows());
        }

        public void updateEnabledState(int[] rows) {
            boolean enable = TableRowOrderControlActions.this.isEnabled();
            if (enable) {
                // An empty selection disables the action, and a single row that cannot move is
                // enough to disable it.
                enable = rows.length > 0;
                for (int row : rows) {
                    if (!control.canRowMoveUp(row)) {
                        enable = false;
                        break;
                    }
                }
            }
            setEnabled(enable);
        }
    }

    private class MoveDownAction extends AbstractAction {

        public MoveDownAction() {
            super(Strings.get("MoveDown"));
            putValue(SHORT_DESCRIPTION, Strings.get("TableRowOrderControlActions.MoveDown.ToolTip"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                // if the user has selected multiple items, always work from the bottom up to preserve consistent ordering.

                int[] rows = table.getSelectedRows();
                table.clearSelection();
                // With rows 2 and 3 selected, row 3 moves and row 4 is selected first, then row 2
                // moves and row 3 is selected.
                for (int i = rows.length - 1; i >= 0; i--) {
                    int row = rows[i];
                    moveRowDown(row);
                }
            } finally {
                updateEnabledState();
            }
        }

        private void moveRowDown(int row) {
            if (control.canRowMoveDown(row)) {
                control.moveRowDown(row);
                // Only rows the control actually moved are reselected, at their new index.
                table.addRowSelectionInterval(row + 1, row + 1);
            }
        }

        private void updateEnabledState() {
            updateEnabledState(table.getSelectedRows());
        }

        public void updateEnabledState(int[] rows) {
            boolean enable = TableRowOrderControlActions.this.isEnabled();
            if (enable) {
                enable = rows.length > 0;
                for (int row : rows) {
                    if (!control.canRowMoveDown(row)) {
                        enable = false;
                        break;
                    }
                }
            }
            setEnabled(enable);
        }
    }
}
