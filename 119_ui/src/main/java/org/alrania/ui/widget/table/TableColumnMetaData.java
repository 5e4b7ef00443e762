package org.alrania.ui.widget.table;

/**
 * Non-mutable data object used to describe a {@link javax.swing.table.TableColumn} for a {@link javax.swing.table.TableModel}.
 */
public class TableColumnMetaData implements Cloneable {

    /**
     * equals and hashCode are not overridden, so as map keys in TableRow and TableSortSupport
     * instances match by identity only.
     */
    private final String name;
    private final Class<?> dataClass;
    private final boolean editable;
    private final int width;
    private final boolean resizable;

    /**
     * Constructor.
     *
     * @param name The column name that will be visible to users
     * @param dataClass The runtime type of the values in the column
     * @param editable Whether values are editable by users
     * @param width The column width
     */
    public TableColumnMetaData(String name, Class<?> dataClass, boolean editable, int width) {
        // Columns are resizable unless stated otherwise.
        this(name, dataClass, editable, width, true);
    }

    /**
     *
     * @param name The column name that will be visible to users
     * @param dataClass The runtime type of the values in the column
     * @param editable Whether values are editable by users
     * @param width The column width
     * @param resizable true if yes, otherwise false
     */
    public TableColumnMetaData(String name, Class<?> dataClass, boolean editable, int width, boolean resizable) {
        this.name = name;
        this.dataClass = dataClass;
        this.editable = editable;
        this.width = width;
        this.resizable = resizable;
    }

    /** Gets whether the column is resizable. */
    public final boolean isResizable() {
        return resizable;
    }

    /**
     * Gets the column name that will be visible to users.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the runtime type of the values in the column.
     */
    public final Class<?> getDataClass() {
        return dataClass;
    }

    /**
     * Gets whether values are editable by users.
     */
    public final boolean isEditable() {
        return editable;
    }

    /**
     * Gets the column width.
     */
    public final int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Returns the visible name, so the object can be shown directly wherever a string is
        // rendered.
        return name;
    }

    /**
     * Gets whether this column is naturally comparable.
     */
    public final boolean isNaturallyComparable() {
        // dataClass must be non-null here. For example, Integer.class gives true and Object.class
        // gives false.
        return Comparable.class.isAssignableFrom(dataClass);
    }
}
