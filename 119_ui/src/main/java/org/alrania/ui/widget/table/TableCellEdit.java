package org.alrania.ui.widget.table;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Implements Undo and Redo operations for {@link KongaTable}.
 */
class TableCellEdit extends AbstractUndoableEdit {

    /**
     * The row and column indices are fixed when the edit is made and are used unchanged on undo
     * and redo.
     */
    private final AbstractKongaTableModel model;
    private final int rowIndex;
    private final int columnIndex;
    private final Object oldValue;
    private final Object newValue;

    /**
     *
     * @param model The table model
     * @param rowIndex The 0-based row index
     * @param columnIndex The 0-based column index
     * @param oldValue The old value
     * @param newValue The new value
     */
    public TableCellEdit(AbstractKongaTableModel model, int rowIndex, int columnIndex, Object oldValue, Object newValue) {
        this.model = model;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void undo() throws CannotUndoException {
        // super.undo() throws CannotUndoException when undo is not allowed, so the model is only
        // changed after that check passes.
        super.undo();
        model.undoOrRedoCellEdit(rowIndex, columnIndex, oldValue);
    }

    @Override
    public void redo() throws CannotRedoException {
        // Same order as undo: the state check runs first, then the new value is written back.
        super.redo();
        model.undoOrRedoCellEdit(rowIndex, columnIndex, newValue);
    }
}
