/*
 * Timeout part of a database location form: an integer field limited to 0 through 10000000, with
 * default 300, mapped to the location's timeout.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.InputPanel;

class TimeOutDefiner extends IntValueDefiner {

	TimeOutDefiner(InputPanel panel) {
		// Bounds 0 and 10000000; the default 300 is the fallback when the field is read.
		super(panel, 
			  LocationResources.getString("Database.Timeout.Name"), 
			  LocationResources.getString("Database.Timeout.Label"), 
			  0, 
			  10000000, 
			  300);
	}

	@Override
	public void reset(DatabaseLocation location) {
		setValue(location.getTimeout());
	}

	@Override
	protected void applyValue(DatabaseLocation location, int value) {
		location.setTimeout(value);
	}
}
