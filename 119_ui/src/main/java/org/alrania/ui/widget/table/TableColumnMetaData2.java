package org.alrania.ui.widget.table;

/**
 * This meta data object supports creation of different objects in different columns of the same object/row.
 *
 * <p>A single row object can participate in several columns, each column showing a different aspect of the
 * data. Each column creates its own value from the row object.</p>
 *
 * @see TableRow
 */
public abstract class TableColumnMetaData2<T> extends TableColumnMetaData {

    /**
     * Creates the value of this column from the given row object.
     *
     * @param rowObject the object from which the column value is to be created
     * @return the object that is going to be the column value
     */
    public abstract Object createColumnValue(T rowObject);

    /**
     * Constructor.
     *
     * @param name The column name that will be visible to users
     * @param dataClass The runtime type of the values in the column
     * @param editable Whether values are editable by users
     * @param width The column width
     */
    public TableColumnMetaData2(String name, Class<?> dataClass, boolean editable, int width) {
        // dataClass describes the value returned by createColumnValue, not T. If that value is put
        // into a TableRow, it must be an instance of dataClass or null, or TableColumn throws
        // IllegalArgumentException.
        super(name, dataClass, editable, width);
    }

    /**
     * @param name The column name that will be visible to users
     * @param dataClass The runtime type of the values in the column
     * @param editable Whether values are editable by users
     * @param width The column width
     * @param resizable true if resizable, otherwise false
     */
    public TableColumnMetaData2(String name, Class<?> dataClass, boolean editable, int width, boolean resizable) {
        // Same as above, with resizability given explicitly instead of defaulting to true.
        super(name, dataClass, editable, width, resizable);
    }
}
