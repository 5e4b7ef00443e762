package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;

/**
 * Represents the actual data that will be shown by a concrete {@link javax.swing.table.TableModel} extension
 *
 * @see TableColumnMetaData
 */
class TableRow {

    /**
     * Maps each metadata to its column index. The indices must be 0..size-1, because they index
     * the columns array.
     */
    private final BiMap<TableColumnMetaData, Integer> columnMetaData;
    private final TableColumn[] columns;
    /**
     * May be null; nothing here checks it.
     */
    private final Object object;

    /**
     * Constructor.
     *
     * @param columnMetaData A bidirectional map that contains the {@link TableColumnMetaData} for each column.
     * @param object The backing object of this row
     * @precondition (columnMetaData != null)
     * @postcondition getColumnCount() == columnMetaData.size()
     */
    public TableRow(BiMap<TableColumnMetaData, Integer> columnMetaData, Object object) {
        Preconditions.checkNotNull(columnMetaData, "columnMetaData");

        this.columnMetaData = columnMetaData;
        // Slots start as null, so getColumn returns null for a column that has not been set.
        this.columns = new TableColumn[columnMetaData.size()];
        this.object = object;
    }

    /**
     * Get the backing object upon which this table row is
     * based on.
     *
     * @return backing object for this table row
     */
    public final Object getRowObject() {
        return object;
    }

    /**
     * Set the column value of the field specified by the particular
     * column index
     *
     * @param columnIndex 0-based index of the field
     * @param data data to be set. Must be compatible with the data class
     *          of the column, otherwise an IllegalArgumentException is thrown.
     */
    public void setColumnValue(int columnIndex, Object data) {
        checkIndex(columnIndex);
        // If no metadata is mapped to this index, TableColumn receives null and fails its not-null
        // check.
        columns[columnIndex] = new TableColumn(columnMetaData.inverse().get(columnIndex), data);
    }

    /**
     * Set the column value of the field specified by the particular
     * TableColumnMetaData
     *
     * @param metaData The meta data that identifies the column that will have its value set
     * @param data data to be set. Must be compatible with the data class
     *          of the column, otherwise an IllegalArgumentException is thrown.
     */
    public void setColumnValue(TableColumnMetaData metaData, Object data) {
        // Unboxing throws NullPointerException when metaData is not in the map. No checkIndex is
        // done on this path.
        int columnIndex = columnMetaData.get(metaData);
        // Each set replaces the slot with a new TableColumn; existing entries are never changed.
        columns[columnIndex] = new TableColumn(metaData, data);
    }

    /**
     * Get the column object that resides in columnIndex. The column index refers to 
     * the index of the column data in the table that displays the entries
     *
     * @param columnIndex
     *
     * @return columnValue
     */
    public final TableColumn getColumn(int columnIndex) {
        checkIndex(columnIndex);
        return columns[columnIndex];
    }

    /**
     * Get the column object identified by the specified meta data.
     *
     * @param metaData
     *
     * @return columnValue
     */
    public final TableColumn getColumn(TableColumnMetaData metaData) {
        // Like the setter, this throws NullPointerException for metadata that is not in the map.
        int columnIndex = columnMetaData.get(metaData);
        return columns[columnIndex];
    }

    /**
     * Get the number of columns that this row contains.
     *
     * @return columnCount
     */
    public final int getColumnCount() {
        return columns.length;
    }

    private void checkIndex(int columnIndex) {
        // The two checks give separate messages: -1 reports "index must be >= 0", and 5 on a
        // 5-column row reports "5 >= 5".
        if (columnIndex < 0) {
            throw new IndexOutOfBoundsException("index must be >= 0 (supplied index was " + columnIndex + ").");
        }
        if (columnIndex >= getColumnCount()) {
            throw new IndexOutOfBoundsException(columnIndex + " >= " + getColumnCount());
        }
    }

    /**
     * TableColumn instances contain the column value and, correspondingly, a TableColumnMetaData instance that manages the column.
     */
    static class TableColumn {
        private final TableColumnMetaData metaData;
        private final Object value;

        /**
         * Constructor.
         *
         * @param metaData The meta data of the column.
         * @param value The column value
         */
        public TableColumn(TableColumnMetaData metaData, Object value) {
            Preconditions.checkNotNull(metaData, "metaData");
            // null is accepted for any column. Otherwise the value's class must be dataClass or a
            // subtype: an Integer passes for Number.class, but a String does not. A primitive
            // dataClass such as int.class rejects every non-null value.
            if (value != null && !metaData.getDataClass().isAssignableFrom(value.getClass())) {
                String message = "The column " + metaData.getName() + " is assigned to hold values of class " + metaData.getDataClass().getName() + ". The assigned value is of class " + value.getClass().getName() + " which is an incompatible type.";
                throw new IllegalArgumentException(message);
            }
            this.metaData = metaData;
            this.value = value;
        }

        public TableColumnMetaData getMetaData() {
            return metaData;
        }

        public Object getValue() {
            return value;
        }
    }
}
