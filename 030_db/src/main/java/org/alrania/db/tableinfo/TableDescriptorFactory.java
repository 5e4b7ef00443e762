/*
 * Abstract source of TableDescriptors; the result set variant builds one from the row the cursor
 * is on.
 */
package org.alrania.db.tableinfo;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class TableDescriptorFactory {

	public abstract TableDescriptor createDescriptor() throws SQLException;

	/**
	 * Reads the current row of a result set from DatabaseMetaData.getTables.
	 */
	public static TableDescriptorFactory newResultSetBasedFactory(final ResultSet rs) {
		return new TableDescriptorFactory() {

			@Override
			public TableDescriptor createDescriptor() throws SQLException {
				// Null catalog or schema columns pass through as null, which TableDescriptor
				// allows.
				return new TableDescriptor(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"),
						rs.getString("TABLE_NAME"));
			}
		};
	}
}
