/*
 * Undoable record of rows inserted into an AbstractKongaTableModel at a start index. Undo passes
 * the model the start index and the row count, and redo passes the kept rows back for reinsertion.
 */
package org.alrania.ui.widget.table;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Encapsulates rows that have been added to an {@link AbstractKongaTableModel}.
 */
final class RowsAddedEdit extends AbstractUndoableEdit
{
    private final AbstractKongaTableModel model;
    private final int index;
    private final List<? extends TableRow> rows;
    
    public RowsAddedEdit( AbstractKongaTableModel model,
        int index,
        List<? extends TableRow> rows )
    {
        this.model = model;
        this.index = index;
        this.rows = rows;
    }

    @Override
    public void undo() throws CannotUndoException
    {
        // The superclass call comes first: it throws if undo is not allowed, leaving the model
        // untouched.
        super.undo();
        model.undoAddedRows(index, rows.size());
    }

    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        // The original rows are handed back so redo restores the same objects.
        model.redoAddedRows(index, rows);
    }

}
