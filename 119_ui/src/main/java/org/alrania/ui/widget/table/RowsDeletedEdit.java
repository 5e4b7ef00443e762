/*
 * Undoable record of rows removed from an AbstractKongaTableModel at a start index. Undo returns
 * the kept rows to the model at that index, and redo passes only the index and the count of rows
 * to remove again.
 */
package org.alrania.ui.widget.table;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Encapsulates rows that have been deleted from an
 * {@link AbstractKongaTableModel}.
 */
final class RowsDeletedEdit extends AbstractUndoableEdit
{
    private final AbstractKongaTableModel model;
    private final int index;
    private final List<? extends TableRow> rows;
    
    public RowsDeletedEdit( AbstractKongaTableModel model,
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
        super.undo();
        // The superclass call checks and updates undo state first, so a disallowed undo throws
        // before the model changes.
        model.undoDeletedRows(index, rows);
    }

    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        // Only the count is needed for redo, because the rows stay in the list for a later undo.
        model.redoDeletedRows(index, rows.size());
    }

}
