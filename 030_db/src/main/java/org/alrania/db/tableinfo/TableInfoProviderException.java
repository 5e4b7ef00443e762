/*
 * Checked exception that wraps the underlying cause of a failed table lookup.
 */
package org.alrania.db.tableinfo;

/**
 * The database could not be reached or could not describe its tables.
 */
public class TableInfoProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	public TableInfoProviderException(Throwable cause) {
		super(cause);
	}
}
