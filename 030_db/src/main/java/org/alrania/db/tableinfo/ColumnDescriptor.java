/*
 * Immutable holder of one column's name, which is also what toString shows.
 */
package org.alrania.db.tableinfo;

/**
 * A column of a table.
 */
public final class ColumnDescriptor {

	private final String columnName;

	public ColumnDescriptor(String columnName) {
		this.columnName = columnName;
	}

	public String columnName() {
		return columnName;
	}

	@Override
	public String toString() {
		return columnName;
	}
}
