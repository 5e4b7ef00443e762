package org.alrania.ui.widget.table;

/**
 * Base class for a strongly-typed tables models.
 * 
 * @param <T> the type of objects the model represents
 */
public abstract class TypedAbstractKongaTableModel<T> extends AbstractKongaTableModel {
	
	// members
	
	private final Class<T> rowObjectClass;
	/**
	 * False by default, so a null row object throws NullPointerException.
	 */
	private boolean allowNullRowObjects;
	
	// lifecycle
	
	public TypedAbstractKongaTableModel(
			Class<T> rowObjectClass, TableColumnMetaData... columnMetaData) {
		super(columnMetaData);
		this.rowObjectClass = rowObjectClass;
	}
	
	public TypedAbstractKongaTableModel(
			Class<T> rowObjectClass, TableColumnMetaData columnMetaData[], Iterable<T> data) {
		this(rowObjectClass, columnMetaData);
		for (T obj : data) {
			addRow(obj);
		}
	}
	
	public TypedAbstractKongaTableModel(
			Class<T> rowObjectClass, TableColumnMetaData columnMetaData[], T... data) {
		this(rowObjectClass, columnMetaData);
		addRows(data);
	}
	
	// type-safe overrides
	
	@Override
	protected final Object[] getColumnDataFromObject(Object obj) {
		if (obj == null) {
			// Only when nulls are allowed does the subclass receive a null and have to produce
			// column data for it.
			if (allowNullRowObjects) {
				return getColumnDataForTypedObject(null);
			}
			throw new NullPointerException();
		}
		// Any object that is not an instance of T is rejected through throwIllegalRowObject.
		if (rowObjectClass.isInstance(obj)) {
			return getColumnDataForTypedObject(rowObjectClass.cast(obj));
		}
		throwIllegalRowObject(obj, rowObjectClass);
		return null;
	}
	
	@Override
	public final T getRowObjectAt(int row) {
		// Throws ClassCastException if the stored row is not a T. A null row is returned as null.
		return rowObjectClass.cast(super.getRowObjectAt(row));
	}
	
	// convenience methods
	
	public final void setAllowNullRowObjects(boolean allowNullRowObjects) {
		this.allowNullRowObjects = allowNullRowObjects;
	}
	
	// abstract methods
	
	/**
	 * Retrieves data for the given typed row object.
	 * If <code>obj</code> is non-<code>null</code> and points to a valid row index,
	 * then the array of column data must be the same length as
	 * the number of columns in this model.
	 * 
	 * @param obj the typed row object
	 * @return array of data
	 */
	protected abstract Object[] getColumnDataForTypedObject(T obj);
}
