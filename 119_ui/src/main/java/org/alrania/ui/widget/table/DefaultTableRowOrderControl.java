/*
 * Moves one row of a table model a single step up or down. It deletes the row and re-adds its row
 * object at the neighbouring index, inside a compound edit so that undo treats the move as one
 * step.
 */
package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;

/**
 * The default implementation of the {@link TableRowOrderControl} interface.
 */
public class DefaultTableRowOrderControl implements TableRowOrderControl {

    private final AbstractKongaTableModel model;



    public DefaultTableRowOrderControl(AbstractKongaTableModel model) {
        this.model = Preconditions.checkNotNull(model);
    }



    @Override
    public boolean canRowMoveUp(int index) {
        // Row 0 cannot move up, so with 3 rows only indices 1 and 2 pass.
        return index > 0 && index < model.getRowCount();
    }

    @Override
    public void moveRowUp(int index) {
        if (!canRowMoveUp(index)) {
            return;
        }

        model.startCompoundEdit();

        Object tableRow = model.getRowObjectAt(index);
        model.deleteRow(index);
        model.addRowAt(index - 1, tableRow);

        model.stopCompoundEdit();

    }

    @Override
    public boolean canRowMoveDown(int index) {
        // The last index, rowCount - 1, cannot move down, so with 3 rows only 0 and 1 pass.
        return index >= 0 && index < model.getRowCount() - 1;
    }

    @Override
    public void moveRowDown(int index) {
        if (!canRowMoveDown(index)) {
            return;
        }

        model.startCompoundEdit();

        Object tableRow = model.getRowObjectAt(index);
        model.deleteRow(index);
        // After the deletion the old neighbour sits at index, so index + 1 places the row below
        // it; for example, row 1 of 3 ends at 2.
        model.addRowAt(index + 1, tableRow);

        model.stopCompoundEdit();

    }

}
