/*
 * Builds a DbTables whose tables string lists each root table followed by its aliases, with the
 * aliases supplied by the alias generator.
 */
package org.alrania.integration.data.structure.database;

import java.util.Map;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * A factory used for building a {@link DbTables} instance
 */
public class DbTablesFactory {
	
	private final ObjectAliasGenerator aliasGenerator;
	
	public DbTablesFactory(ObjectAliasGenerator aliasGenerator) {
		// The generator is required, because getTablesString calls it for every root table.
		if (aliasGenerator == null) {
			throw new NullPointerException("aliasGenerator");
		}
		this.aliasGenerator = aliasGenerator;
	}
	
	public DbTables create(Map<DatabaseObject, Integer> rootTables, BeginEndQuote quote) {
		DbTables dbTables = new DbTables();
		dbTables.setTables(getTablesString(rootTables, quote));
		return dbTables;
	}

	/**
	 * For each map key, in key-set order, the escaped name is written, then one "name alias" pair
	 * per alias, each after a comma, and then a closing comma. ORDERS with alias ORDERS_1 gives
	 * "ORDERS,ORDERS ORDERS_1,". The trailing comma is dropped by DbTables.getNumberOfTables when
	 * it splits.
	 */
	private String getTablesString(Map<DatabaseObject, Integer> rootTables, BeginEndQuote quote) {
		StringBuilder builder = new StringBuilder();
		
		for (DatabaseObject rootTable : rootTables.keySet()) {
			String rootTableName = DatabaseStructureUtils.escape(rootTable.getName(), quote);
			builder.append( rootTableName );
	
			for (String alias : aliasGenerator.getAllAliases(rootTable)) {
				builder.append(DbTables.TABLE_SEPARATOR);
				builder.append(rootTableName);
				builder.append(" ");
				builder.append(DatabaseStructureUtils.escape(alias, quote));
			}
			builder.append(DbTables.TABLE_SEPARATOR);
		}
		return builder.toString();
	}

}
