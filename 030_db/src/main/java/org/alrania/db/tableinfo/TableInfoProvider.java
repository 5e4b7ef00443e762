package org.alrania.db.tableinfo;

/**
 * Reads the columns and primary keys of a database's tables.
 */
public interface TableInfoProvider {

	/**
	 * One entry per table that matches, with the arguments of DatabaseMetaData.getTables; an
	 * empty array when none matches.
	 */
	public TableColumns[] getTableInfo(String catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws TableInfoProviderException;
}
