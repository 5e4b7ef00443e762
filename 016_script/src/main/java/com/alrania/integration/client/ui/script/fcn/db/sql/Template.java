/*
 * Builds SQL snippets for the SELECT, INSERT, UPDATE and DELETE statement kinds, plus an OTHER
 * kind that yields only names. Each constant builds one template from a bare table name and one
 * from chosen columns. The results are wrapped in InsertionData, sometimes with an offset into the
 * text. Column templates that need a table name take it from the first column, so they reject an
 * empty list, and column lists are joined through Utils.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.integration.client.database.ui.sqlbuilder.NameGenerator;
import org.alrania.integration.database.info.DatabaseColumn;

/**
 * Templates used for building SQL queries. 
 */
public enum Template {
	SELECT {
		@Override
		InsertionData getTableTemplate(String tableName) {
			// Gives the star's offset and the offset after it. For table T the text is "SELECT
			// *\nFROM T\nWHERE ", so the offsets are 7 and 8.
			final String sql = "SELECT *\nFROM " + tableName + "\nWHERE ";
			final int indexOf = sql.indexOf('*');
			return new InsertionData(sql, indexOf, indexOf + 1);
		}
		
		@Override
		InsertionData getColumnTemplate(NameGenerator nameGenerator, List<DatabaseColumn> columns) {
			final String tableName = getTableNameFromColumns(nameGenerator, columns);
			final String columnNames = Utils.concatenateColumnNames(nameGenerator, columns);
			return new InsertionData("SELECT " + columnNames + "\nFROM " + tableName + "\nWHERE ");
		}
	},
	INSERT {
		@Override
		InsertionData getTableTemplate(String tableName) {
			final String sql = "INSERT INTO " + tableName + "\nVALUES ()";
			// Points at the closing parenthesis, which is between "(" and ")". For T the text has
			// length 23, so the position is 22.
			final int position = sql.length() - 1;
			return new InsertionData(sql, position);
		}
		
		@Override
		InsertionData getColumnTemplate(NameGenerator nameGenerator, List<DatabaseColumn> columns) {
			final String tableName = getTableNameFromColumns(nameGenerator, columns);
			final String columnNames = Utils.concatenateColumnNames(nameGenerator, columns);
			final String sql = "INSERT INTO " + tableName + " (" + columnNames + ")\nVALUES ()";
			final int position = sql.length() - 1;
			return new InsertionData(sql, position);
		}
	},
	UPDATE {
		@Override
		InsertionData getTableTemplate(String tableName) {
			return new InsertionData("UPDATE " + tableName + "\nSET \nWHERE ");
		}
		
		@Override
		InsertionData getColumnTemplate(NameGenerator nameGenerator, List<DatabaseColumn> columns) {
			final String tableName = getTableNameFromColumns(nameGenerator, columns);
			final StringBuilder sqlBuilder = new StringBuilder("UPDATE ");
			sqlBuilder.append(tableName).append("\nSET ");
			boolean first = true;
			// The empty-list check in getTableNameFromColumns throws first, so this -1 is always
			// replaced before it is returned.
			int position = -1;
			for (DatabaseColumn column : columns) {
				if (!first) {
					sqlBuilder.append(",\n");
				}
				sqlBuilder.append(nameGenerator.getColumnName(column)).append("=");
				if (first) {
					// Records the offset only after the first "name=". For columns a and b of
					// table T, "UPDATE T\nSET a=" gives 15, and later columns are added after it.
					position = sqlBuilder.length();
				}
				first = false;
			}
			sqlBuilder.append("\nWHERE ");
			return new InsertionData(sqlBuilder.toString(), position);
		}
	},
	DELETE {
		@Override
		InsertionData getTableTemplate(String tableName) {
			return new InsertionData("DELETE FROM " + tableName + "\n WHERE ");
		}
		
		@Override
		InsertionData getColumnTemplate(NameGenerator nameGenerator, List<DatabaseColumn> columns) {
			final String tableName = getTableNameFromColumns(nameGenerator, columns);
			final StringBuilder sqlBuilder = new StringBuilder("DELETE FROM ");
			sqlBuilder.append(tableName).append("\nWHERE ");
			int position = -1;
			boolean first = true;
			for (DatabaseColumn column : columns) {
				if (!first) {
					sqlBuilder.append("\nAND ");
				}
				sqlBuilder.append(nameGenerator.getColumnName(column)).append("=");
				if (first) {
					// Marks the offset after the first "name=" in the WHERE clause, and each later
					// column is joined with a new line and AND.
					position = sqlBuilder.length();
				}
				first = false;
			}
			return new InsertionData(sqlBuilder.toString(), position);
		}
	},
	OTHER {
		@Override
		InsertionData getTableTemplate(String tableName) {
			return new InsertionData(tableName);
		}
		
		@Override
		InsertionData getColumnTemplate(NameGenerator nameGenerator, List<DatabaseColumn> columns) {
			// Does not check for an empty list, so no columns gives an empty string rather than an
			// exception.
			final String columnNames = Utils.concatenateColumnNames(nameGenerator, columns);
			return new InsertionData(columnNames);
		}
	};
	
	abstract InsertionData getTableTemplate(String tableName);
	
	abstract InsertionData getColumnTemplate(NameGenerator nameGenerator, List<DatabaseColumn> columns);
	
	/**
	 * Takes the table from the first column's database object only, and later columns are not
	 * checked against it. An empty list raises IllegalArgumentException.
	 */
	private static String getTableNameFromColumns(NameGenerator nameGenerator, List<DatabaseColumn> columns) {
		Preconditions.checkArgument(!columns.isEmpty(), "columns cannot be empty");
		return nameGenerator.getTableName(columns.get(0).getDatabaseObject());
	}
}
