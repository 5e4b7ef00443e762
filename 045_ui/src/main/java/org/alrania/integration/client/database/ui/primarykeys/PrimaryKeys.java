package org.alrania.integration.client.database.ui.primarykeys;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/** 
 * Represents a relation between a table and its primary keys.
 * Each of the descriptor objects belongs to the single table.
 */
public interface PrimaryKeys {

	/** @return Database object data. */
	DatabaseObject getDatabaseObject();

	/** @return Array of primary key columns of the table. */
	DatabaseColumn[] getPrimaryKeys();
	
}
