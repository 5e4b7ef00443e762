package org.alrania.integration.client.database.ui;

import com.google.common.collect.Ordering;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * The column display order in {@link DatabaseColumnsTable}.
 */
public enum ColumnDisplayOrder {

	/** The order from the database. */
	DATABASE,
	/** Alphabetical order. */
	ALPHABETICAL;

	/**
	 * Returns all columns in the given database object in the ordering of this
	 * instance.
	 */
	public DatabaseColumn[] getColumns(DatabaseObject databaseObject) {
		List<DatabaseColumn> columns = databaseObject.getAllColumns();
		switch (this) {
		case DATABASE:
			// nothing to do
			break;
		case ALPHABETICAL:
			// compareToIgnoreCase makes names differing only in case compare equal, and
			// Collections.sort is stable, so such ties keep their database order.
			Collections.sort(columns, new AlphabeticalOrder());
			break;
		default:
			throw new RuntimeException("Unexpected order: " + this);
		}
		return columns.toArray(new DatabaseColumn[columns.size()]);
	}

	/** Returns a comparator based on this order. */
	public Comparator<DatabaseColumn> getComparator(DatabaseObject databaseObject) {
		switch (this) {
		case DATABASE:
			// Guava's explicit ordering fails when it is built from a list with duplicates, and
			// when it compares a column that is not in that list.
			return Ordering.explicit(databaseObject.getAllColumns());
		case ALPHABETICAL:
			return new AlphabeticalOrder();
		default:
			throw new RuntimeException("Unexpected order: " + this);
		}
	}

	private static class AlphabeticalOrder implements Comparator<DatabaseColumn> {

		@Override
		public int compare(DatabaseColumn column1, DatabaseColumn column2) {
			// A column with a null name fails with a NullPointerException here.
			return column1.getName().compareToIgnoreCase(column2.getName());
		}
	}
}
