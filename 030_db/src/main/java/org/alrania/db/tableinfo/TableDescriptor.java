/*
 * Immutable name of a table, together with its catalog and schema, as read from database metadata.
 */
package org.alrania.db.tableinfo;

/**
 * Names a table: its catalog and schema, either of which may be null, and its name.
 */
public final class TableDescriptor {

	private final String catalog;
	private final String schema;
	private final String tableName;

	public TableDescriptor(String catalog, String schema, String tableName) {
		this.catalog = catalog;
		this.schema = schema;
		this.tableName = tableName;
	}

	public String catalog() {
		return catalog;
	}

	public String schema() {
		return schema;
	}

	public String tableName() {
		return tableName;
	}

	@Override
	public String toString() {
		// Returns only the bare name, so tables of the same name in different schemas print alike.
		return tableName;
	}
}
