package org.alrania.integration.client.database.ui.primarykeys;

import org.alrania.ui.UiProvider;

/**
 * UI allowing defining primary keys of any number of tables.
 */
public interface PrimaryKeyDefiner extends UiProvider {

	/** @return Array of primary keys information. */
	PrimaryKeys[] getPrimaryKeys();
	
	/** 
	 * Sets primary keys that will be presented and modifiable (e.g. with keys removed) 
	 * by the UI. 
	 */
	void setPrimaryKeys(PrimaryKeys[] pks);
	
}
