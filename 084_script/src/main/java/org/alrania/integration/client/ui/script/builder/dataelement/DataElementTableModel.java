/*
 * Table model that shows each data element as a name, a value and an is-null flag. The value and
 * flag columns edit each other so that the element's stored value stays consistent, and the
 * element's value is derived from both cells together.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public class DataElementTableModel extends TypedAbstractKongaTableModel<DataElement> {

	public static final TableColumnMetaData
			NAME = new TableColumnMetaData("Name", String.class, false, 250),
			VALUE = new TableColumnMetaData("Value", String.class, true, 200),
			IS_NULL = new TableColumnMetaData("Is Null", Boolean.class, true, 60);

	public DataElementTableModel() {
		super(DataElement.class, new TableColumnMetaData[]{NAME, VALUE, IS_NULL});
	}

	public DataElementTableModel(Iterable<DataElement> dataElements) {
		super(DataElement.class, new TableColumnMetaData[]{NAME, VALUE, IS_NULL}, dataElements);
	}

	@Override
	protected Object[] getColumnDataForTypedObject(DataElement de) {
		// The flag column is computed from the value, so an element whose value is null starts
		// with its box ticked.
		return new Object[]{ de.getDisplayName(), de.getValue(), de.getValue() == null };
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (getColumnDescriptor(col) == VALUE) {
			DataElement de = getRowObjectAt(row);
			// Array elements have their value cell locked; all other cells follow the base rules.
			return !de.isArray();
		}
		return super.isCellEditable(row, col);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		super.setValueAt(value, row, col);

		var col1 = getColumnDescriptor(col);
		// Typing a non-null value clears the null box. Ticking the box blanks the value, and
		// unticking it gives the element an empty string when the cell held null; for example, a
		// null value becomes "".
		if (col1 == VALUE && value != null) {
			uncheckNullBox(row);
		} else if (col1 == IS_NULL) {
			if (Boolean.TRUE.equals(value)) {
				blankOutValue(row);
			} else {
				ensureDataElementValueIsNotNull(row);
			}
		}
	}

	private void uncheckNullBox(int row) {
		setValueAt(Boolean.FALSE, row, IS_NULL);
	}

	private void blankOutValue(int row) {
		// Writing null to the value column does not cascade back, because only a non-null value
		// triggers the null-box update; this keeps the mutual calls from looping.
		setValueAt(null, row, VALUE);
	}

	private void ensureDataElementValueIsNotNull(int row) {
		var value = (String) getValueAt(row, VALUE);
		if (value == null) {
			value = "";
		}
		var de = getRowObjectAt(row);
		de.setValue(value);
	}

	@Override
	protected boolean updateObjectWithColumnData(Object rowObject, int rowIndex, int columnIndex, Object aValue) {
		var dataElement = (DataElement) rowObject;
		dataElement.setValue(getEnteredValue(rowIndex));
		return true;
	}

	private String getEnteredValue(int row) {
		return isNull(row)? null: (String) getValueAt(row, VALUE);
	}

	public boolean isNull(int rowIndex) {
		return Boolean.TRUE.equals(getValueAt(rowIndex, IS_NULL));
	}

}
