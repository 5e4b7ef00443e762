/*
 * Abstract source of ColumnDescriptors; the result set variant turns the row a metadata query is
 * on into one.
 */
package org.alrania.db.tableinfo;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class ColumnDescriptorFactory {

	public abstract ColumnDescriptor createDescriptor() throws SQLException;

	/**
	 * Reads the current row of a result set from DatabaseMetaData.getColumns.
	 */
	public static ColumnDescriptorFactory newResultSetBasedFactory(final ResultSet rs) {
		return new ColumnDescriptorFactory() {

			@Override
			public ColumnDescriptor createDescriptor() throws SQLException {
				// Does not move the cursor: the caller must call next() before each use, and calls
				// on the same row give the same name.
				return new ColumnDescriptor(rs.getString("COLUMN_NAME"));
			}
		};
	}
}
