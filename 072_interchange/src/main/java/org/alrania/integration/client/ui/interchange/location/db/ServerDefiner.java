/*
 * Server-name part of a database location: a required text field, 20 columns wide, that does not
 * span a row, mapped to the location's server value.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.InputPanel;

final class ServerDefiner extends StringValueDefiner {
	
	public ServerDefiner(InputPanel panel) {
		// Arguments: empty values not allowed (non-empty field), 20 columns, no full-row span.
		super(panel, LocationResources.getString("Database.Server.Name"),
					 LocationResources.getString("Database.Server.Label"),
					 false, 20, false);
	}

	@Override
	public void reset(DatabaseLocation location) {
		setValue(location.getServer());
		
	}

	@Override
	protected void applyValue(DatabaseLocation location, String value) {
		location.setServer(value);
	}
}
