/*
 * Joins column names from a NameGenerator into one comma-separated string for the SQL templates.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import java.util.List;

import org.alrania.integration.client.database.ui.sqlbuilder.NameGenerator;
import org.alrania.integration.database.info.DatabaseColumn;

/**
 * SQL utilities.
 */
final class Utils {

	public static String concatenateColumnNames(NameGenerator nameGenerator,
			List<DatabaseColumn> columns) {
		final StringBuilder columnNames = new StringBuilder();
		for (DatabaseColumn column : columns) {
			// Adds a separator only once some text exists. For a and b this gives "a, b", and an
			// empty list gives "".
			if (columnNames.length() > 0) {
				columnNames.append(", ");
			}
			columnNames.append(nameGenerator.getColumnName(column));
		}
		return columnNames.toString();
	}

	private Utils() {}
}
