/*
 * Read-only view of one table: its descriptor, its columns and its key columns, each with a count.
 */
package org.alrania.db.tableinfo;

/**
 * A table with its columns and the columns of its primary key.
 */
public interface TableColumns {

	public TableDescriptor getTable();

	public int getColumnCount();

	public Iterable<ColumnDescriptor> getColumns();

	public int getNumberOfPrimaryKeys();

	public Iterable<ColumnDescriptor> getPrimaryKeys();
}
