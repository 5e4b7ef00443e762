/*
 * Binds the database name text field to a DatabaseLocation. reset copies the location's database
 * into the field, and applyValue writes the field's text back.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.InputPanel;

final class DatabaseDefiner extends StringValueDefiner {

	DatabaseDefiner(InputPanel inputPanel) {
		// Name and label come from LocationResources under the Database.Database keys.
		super(inputPanel, LocationResources.getString("Database.Database.Name"),
				LocationResources.getString("Database.Database.Label"),
				true, 20, false);
	}

	@Override
	public void reset(DatabaseLocation location) {
		setValue(location.getDatabase());
	}

	@Override
	protected void applyValue(DatabaseLocation location, String value) {
		location.setDatabase(value);
	}
}
