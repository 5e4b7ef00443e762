package org.alrania.ui.widget.table;

import com.google.common.base.Objects;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.event.UndoableEditListeners;
import org.alrania.ui.undo.KongaCompoundEdit;

/**
 * An abstract implementation of the {@code TableModel} interface for Konga's
 * use.
 * 
 * <p>
 * To use this class, first specify the {@link TableColumnMetaData columns} at
 * construction time. Then override
 * {@link #getColumnDataFromObject(Object)} and
 * {@link #updateObjectWithColumnData(Object, int, int, Object)} in order to
 * supply and store row objects.
 * 
 * <p>
 * By means of the {@link #addRow} method and variants, users of this class can
 * add data to the table. Column values of a row can be changed by using the
 * {@link #setValueAt} method (and variants).
 * 
 * @see TableColumnMetaData
 * @see KongaRowTable
 * @see KongaRowTableModel
 */
public abstract class AbstractKongaTableModel implements KongaRowTableModel {

    /**
     * Rows in display order; every insert and delete keeps numberOfRows equal to this list's size.
     */
    private final List<TableRow> tableRows = Lists.newArrayList();
    private int numberOfRows;
    private final List<TableModelListener> modelListeners = new CopyOnWriteArrayList<TableModelListener>();
    private final TableColumnMetaData[] columnDescriptors;
    /**
     * Maps each descriptor to its column index and back. Descriptors should be distinct, since a
     * repeated descriptor keeps only its last index.
     */
    private final BiMap<TableColumnMetaData, Integer> columnIndeces;

    private boolean undoSupported;
    /**
     * Set while an undo or redo replays a change, so that the replay is not recorded as a new
     * edit.
     */
    private boolean inUndoOrRedo;

    private UndoableEditListeners undoListeners;
    /**
     * A stack lets compound edits nest; new edits go to the innermost one.
     */
    private Stack<KongaCompoundEdit> compoundEdits;


    protected AbstractKongaTableModel(TableColumnMetaData... columns) {
        // Cloned so later changes to the caller's array do not alter the columns.
        columnDescriptors = columns.clone();
        columnIndeces = createColumnIndexMap();
    }

    private BiMap<TableColumnMetaData, Integer> createColumnIndexMap() {
        BiMap<TableColumnMetaData, Integer> map = HashBiMap.create(columnDescriptors.length);

        int index = 0;
        for (TableColumnMetaData columnDescriptor : columnDescriptors) {
            map.put(columnDescriptor, index++);
        }
        return map;
    }

    @Override
    public final TableColumnMetaData[] getColumnDescriptors() {
        return columnDescriptors.clone();
    }

    @Override
    public final TableColumnMetaData getColumnDescriptor(int index) {
        // Returns null rather than throwing for an index with no column.
        return columnIndeces.inverse().get(index);
    }

    protected final boolean containsColumn(TableColumnMetaData descriptor) {
        return columnIndeces.containsKey(descriptor);
    }

    /**
     * Returns an array of values corresponding to columns of a row object in
     * this table model. The array should have one element for each column and
     * should be in correct order according to
     * {@link #getColumnDescriptors()}.
     * 
     * <p>
     * If this method returns {@code null}, no row is created for the object.
     * 
     * @param rowObject the row object
     * @return the array of column values, or {@code null} to skip the object
     */
    protected abstract Object[] getColumnDataFromObject(Object rowObject);

    /**
     * Updates the value {@code rowObject} in the given table row {@code
     * rowIndex} and column {@code columnIndex} to {@code newData}.
     * <p>
     * The default implementation does nothing. Implementations are expected to
     * override it.
     * 
     * @param rowObject  the row object to update
     * @param rowIndex   the row index
     * @param columnIndex the column index
     * @param newData     the new column data
     * @return {@code true} if the operation succeeded
     */
    protected boolean updateObjectWithColumnData(
            Object rowObject,
            int rowIndex,
            int columnIndex,
            Object newData) {
        return true; // Do nothing by default.
    }

    @Override
    public Object getRowObjectAt(int rowIndex) {
        return tableRows.get(rowIndex).getRowObject();
    }

    private TableRow createRowFromObject(Object rowObject) {
        Object[] columnValues = getColumnDataFromObject(rowObject);
        // A null result means the object gets no row.
        if (columnValues == null) return null;

        // Values map to columns by position, so the count must match exactly.
        if (columnValues.length != getColumnCount()) {
            throw new RuntimeException(
                    "Unexpected number of values returned from getColumnDataFromObject(Object). Returned values: "
                            + columnValues.length + ", expected: " + getColumnCount());
        }

        TableRow row = new TableRow(columnIndeces, rowObject);
        for (int i = 0; i < columnValues.length; i++) {
            row.setColumnValue(columnDescriptors[i], columnValues[i]);
        }

        return row;
    }

    /**
     * Converts {@code o} to a valid row object. Subclasses can override this
     * method to provide a conversion mechanism.
     * <p>
     * By default this method returns {@code o}.
     * 
     * @param o object to convert
     * @return the row object
     */
    protected Object convertToRowObject(Object o) {
        return o;
    }

    /**
     * Adds the row whose underlying object is {@code o} at the end of this
     * table. Not intended to override.
     * 
     * @param o the row object
     */
    @Override
    public void addRow(Object o) {
        TableRow row = createRowFromObject(convertToRowObject(o));
        if (row == null) return;
        // Using the current row count as the index appends at the end.
        insertTableRowsAt(numberOfRows, Collections.singletonList(row));
    }

    /**
     * Adds the row whose underlying object is {@code rowObject} at position
     * {@code rowIndex}.
     * 
     * @param rowIndex  the index to insert the row
     * @param rowObject   the row object
     */
    @Override
    public void addRowAt(int rowIndex, Object rowObject) {
        TableRow row = createRowFromObject(convertToRowObject(rowObject));
        if (row == null) return;
        insertTableRowsAt(rowIndex, Collections.singletonList(row));
    }

    /**
     * Adds the rows whose underlying objects are {@code rowObjects} at the end of
     * this table.
     * 
     * @param rowObjects the row objects
     */
    public void addRows(Collection<?> rowObjects) {
        addRows(rowObjects.toArray());
    }

    /**
     * Adds the rows whose underlying objects are {@code rowObjects} at the end
     * of this table, in the same ordering as the array of {@code rowObjects}.
     * 
     * @param rowObjects the row objects
     */
    public void addRows(Object[] rowObjects) {
        if (rowObjects.length == 0) return;

        List<TableRow> rows = Lists.newArrayList();
        List<Object> acceptedRowObjects = Lists.newArrayList();
        for (Object o : rowObjects) {
            Object rowObject = convertToRowObject(o);
            TableRow row = createRowFromObject(rowObject);
            if (row != null) {
                rows.add(row);
                acceptedRowObjects.add(rowObject);
            }
        }
        insertTableRowsAt(numberOfRows, rows);
    }

    /**
     * Adds multiple rows, whose underlying objects are the objects in
     * {@code rowObjects}, to this table, starting at position {@code
     * rowIndex}.
     * 
     * @param rowIndex  the index to insert the rows
     * @param rowObjects the row objects
     */
    public void addRowsAt(int rowIndex, Collection<?> rowObjects) {
        if (rowObjects.isEmpty()) return;

        List<TableRow> rows = Lists.newArrayList();
        List<Object> acceptedRowObjects = Lists.newArrayList();
        for (Object o : rowObjects) {
            Object rowObject = convertToRowObject(o);
            TableRow row = createRowFromObject(rowObject);
            if (row != null) {
                rows.add(row);
                acceptedRowObjects.add(rowObject);
            }
        }
        insertTableRowsAt(rowIndex, rows);
    }

    /**
     * The rows are inserted, listeners are notified, and only then is the edit recorded. For
     * example, inserting 3 rows at index 2 fires an insert event for rows 2 to 4.
     */
    private void insertTableRowsAt(int startingRowIndex, List<? extends TableRow> rows) {
        tableRows.addAll(startingRowIndex, rows);
        numberOfRows += rows.size();

        fireRowsInserted(startingRowIndex, startingRowIndex + rows.size() - 1);
        if (isChangeUndoable()) {
            handleEdit(new RowsAddedEdit(this, startingRowIndex, rows));
        }
    }

    private boolean isChangeUndoable() {
        // Changes are recorded only when undo is on and the change is not itself a replay.
        return undoSupported && !inUndoOrRedo;
    }

    /**
     * Appends an empty row to this table.
     */
    public void addEmptyRow() {
        TableRow row = new EmptyTableRow(columnIndeces);
        insertTableRowsAt(numberOfRows, Collections.singletonList(row));
    }

    /**
     * Inserts an empty row to this table at the given index.
     * 
     * @param rowIndex  the index to insert the row
     */
    public void addEmptyRowAt(int rowIndex) {
        TableRow row = new EmptyTableRow(columnIndeces);
        insertTableRowsAt(rowIndex, Collections.singletonList(row));
    }

    @Override
    public void deleteRow(int rowIndex) {
        TableRow tableRow = tableRows.remove(rowIndex);
        numberOfRows--;

        fireRowDeleted(rowIndex);
        if (isChangeUndoable()) {
            handleEdit(new RowsDeletedEdit(this, rowIndex, Collections.singletonList(tableRow)));
        }
    }

    /**
     * Removes the rows between {@code firstIndex} and {@code lastIndex} inclusive.
     * 
     * @param firstIndex  the starting index (inclusive)
     * @param lastIndex   the ending index (inclusive)
     */
    public void deleteRows(int firstIndex, int lastIndex) {
        List<TableRow> deletedRows = Lists.newArrayList();
        // Removing from the highest index down keeps the lower indices valid. For example,
        // deleteRows(2, 4) removes 4, then 3, then 2.
        for (int i = lastIndex; i >= firstIndex; i--) {
            deletedRows.add(0, tableRows.remove(i));
            numberOfRows--;
        }

        fireRowsDeleted(firstIndex, lastIndex);
        if (isChangeUndoable()) {
            handleEdit(new RowsDeletedEdit(this, firstIndex, deletedRows));
        }
    }

    public void deleteAll() {
        if (getRowCount() == 0) return; // No table rows, nothing to do.

        /*
         * Only build the row list if the change is undoable, as it is not
         * needed if this operation isn't undoable.
         */
        List<TableRow> deletedRows = null;
        if (isChangeUndoable()) {
            // The rows are copied before the clear, and only when an edit will need them.
            deletedRows = Lists.newArrayList(tableRows);
        }

        int firstIndex = 0;
        // Computed before numberOfRows is reset to zero.
        int lastIndex = getRowCount() - 1;
        tableRows.clear();
        numberOfRows = 0;
        fireRowsDeleted(firstIndex, lastIndex);
        if (isChangeUndoable()) {
            handleEdit(new RowsDeletedEdit(this, 0, deletedRows));
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Only the upper bound is checked here; a negative index fails at the array access.
        if (columnIndex >= getColumnCount()) {
            throw new IndexOutOfBoundsException(columnIndex + " >= " + getColumnCount());
        }

        return columnDescriptors[columnIndex].getDataClass();
    }

    @Override
    public int getColumnCount() {
        return columnDescriptors.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex >= getColumnCount()) {
            throw new IndexOutOfBoundsException(columnIndex + " >= " + getColumnCount());
        }

        return columnDescriptors[columnIndex].getName();
    }

    @Override
    public int getRowCount() {
        return numberOfRows;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getRowAt(rowIndex).getColumn(columnIndex).getValue();
    }

    @Override
    public Object getValueAt(int rowIndex, TableColumnMetaData descriptor) {
        return getRowAt(rowIndex).getColumn(descriptor).getValue();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Placeholder rows are never editable, whatever the column allows.
        return !(getRowAt(rowIndex) instanceof EmptyTableRow)
                && columnDescriptors[columnIndex].isEditable();
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        modelListeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        modelListeners.remove(l);
    }

    public final void setValueAt(Object aValue, int rowIndex, TableColumnMetaData descriptor) {
        // An unknown descriptor maps to null, and unboxing it throws a NullPointerException.
        setValueAt(aValue, rowIndex, columnIndeces.get(descriptor));
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Writes to non-editable cells, including all cells of empty rows, are ignored without an
        // event.
        if (!isCellEditable(rowIndex, columnIndex)) return;

        Object oldValue = null;
        // The old value is read only when it is needed for an undo record.
        if (isChangeUndoable()) {
            oldValue = getValueAt(rowIndex, columnIndex);
        }

        TableRow row = getRowAt(rowIndex);
        row.setColumnValue(columnIndex, aValue);

        Object rowObject = getRowObjectAt(rowIndex);
        // The subclass decides whether the update succeeded; when it returns false, no event fires
        // and nothing is recorded.
        if (updateObjectWithColumnData(rowObject, rowIndex, columnIndex, aValue)) {
            // The whole row is reported as changed, not just the single cell.
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
            // Setting a cell to an equal value records no edit.
            if (isCellEdit(aValue, oldValue)) {
                handleEdit(new TableCellEdit(this, rowIndex, columnIndex, oldValue, aValue));
            }
        }
    }

    private boolean isCellEdit(Object value, Object oldValue) {
        // Objects.equal treats two nulls as equal.
        return isChangeUndoable() && !Objects.equal(oldValue, value);
    }

    private void handleEdit(UndoableEdit edit) {
        // Inside a compound edit the edit is collected; otherwise it goes straight to the
        // listeners. Those exist here because recording requires undo to be supported.
        if (compoundEdits != null && !compoundEdits.isEmpty()) {
            compoundEdits.peek().addEdit(edit);
        } else {
            undoListeners.call().undoableEditHappened(new UndoableEditEvent(this, edit));
        }
    }

    private TableRow getRowAt(int index) {
        if (index < 0 || index >= getRowCount()) {
            throw new IndexOutOfBoundsException(
                    "Number of rows: " + getRowCount() + ". Supplied index: " + index);
        }

        return tableRows.get(index);
    }

    /**
     * The flag stops setValueAt from recording the replayed change as a new edit.
     */
    void undoOrRedoCellEdit(int rowIndex, int columnIndex, Object value) {
        inUndoOrRedo = true;
        setValueAt(value, rowIndex, columnIndex);
        inUndoOrRedo = false;
    }

    protected final void fireRowInserted(int rowIndex) {
        fireRowsInserted(rowIndex, rowIndex);
    }

    protected final void fireRowsInserted(int firstIndex, int lastIndex) {
        fireTableChanged(new TableModelEvent(this, firstIndex, lastIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    protected final void fireRowDeleted(int rowIndex) {
        fireRowsDeleted(rowIndex, rowIndex);
    }

    protected final void fireRowsDeleted(int firstIndex, int lastIndex) {
        fireTableChanged(new TableModelEvent(this, firstIndex, lastIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    protected final void fireTableChanged(TableModelEvent event) {
        // The copy-on-write list lets a listener add or remove listeners during dispatch without a
        // ConcurrentModificationException.
        for (TableModelListener l : modelListeners) {
            l.tableChanged(event);
        }
    }

    protected final void throwIllegalRowObject(Object o, Class<?> expectedClass) throws IllegalArgumentException {
        throw new IllegalArgumentException("o must be an instance of " + expectedClass.getName()
                + " (was " + (o == null ? "null" : o.getClass().getName()) + ")");
    }



    public final void setUndoSupported(boolean supported) {
        // Re-enabling undo creates a fresh listener set, so listeners registered earlier are not
        // kept.
        if (supported == undoSupported) return;

        undoSupported = supported;
        if (supported) {
            undoListeners = new UndoableEditListeners();
        } else {
            undoListeners = null;
        }
    }

    public final boolean isUndoSupported() {
        return undoSupported;
    }

    public final void startCompoundEdit() {
        // Nothing is pushed when changes are not being recorded; stopCompoundEdit checks the same
        // condition.
        if (isChangeUndoable()) {
            if (compoundEdits == null) {
                compoundEdits = new Stack<KongaCompoundEdit>();
            }

            compoundEdits.push(new KongaCompoundEdit());
        }
    }

    private void ensureUndoRedoSupported() {
        if (!undoSupported) {
            throw new UnsupportedOperationException("This table does not support undo-redo.");
        }
    }

    public final void stopCompoundEdit() {
        if (isChangeUndoable() && isInCompoundEdit()) {
            KongaCompoundEdit compoundEdit = compoundEdits.pop();
            // The compound edit is ended before it is passed on. An empty one is dropped, and a
            // nested one is added to its parent through handleEdit.
            compoundEdit.end();

            if (!compoundEdit.isEmpty()) {
                handleEdit(compoundEdit);
            }
        }
    }

    protected final boolean isInCompoundEdit() {
        return compoundEdits != null && !compoundEdits.isEmpty();
    }

    public final void addUndoableEditListener(UndoableEditListener listener) {
        // Throws UnsupportedOperationException unless undo support is on.
        ensureUndoRedoSupported();
        undoListeners.add(listener);
    }

    public final void removeUndoableEditorListener(UndoableEditListener listener) {
        ensureUndoRedoSupported();
        undoListeners.remove(listener);
    }



    /**
     * Example: undoing 3 rows added at index 5 deletes rows 5 to 7.
     */
    void undoAddedRows(int startingRowIndex, int numberOfRows) {
        inUndoOrRedo = true;
        deleteRows(startingRowIndex, startingRowIndex + numberOfRows - 1);
        inUndoOrRedo = false;
    }

    void redoAddedRows(int startingRowIndex, List<? extends TableRow> tableRows) {
        inUndoOrRedo = true;
        insertTableRowsAt(startingRowIndex, tableRows);
        inUndoOrRedo = false;
    }

    /**
     * Undoing a deletion reinserts the saved rows; redoing it removes them again.
     */
    void undoDeletedRows(int startingRowIndex, List<? extends TableRow> deletedRows) {
        redoAddedRows(startingRowIndex, deletedRows);
    }

    void redoDeletedRows(int startingRowIndex, int numberOfRows) {
        undoAddedRows(startingRowIndex, numberOfRows);
    }

    @Override
    public final int indexOfColumn(TableColumnMetaData descriptor) {
        // Unlike getColumnDescriptor, an unknown column throws here instead of returning a
        // sentinel.
        Integer index = columnIndeces.get(descriptor);
        if (index == null) {
            throw new RuntimeException("Unknown column: " + descriptor);
        }

        return index;
    }

}
