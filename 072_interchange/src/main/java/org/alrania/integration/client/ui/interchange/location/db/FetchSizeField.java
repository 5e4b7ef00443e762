/*
 * Fetch-size part of a database location form: an integer field accepting any int, with default 0,
 * mapped to the location's fetch size.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.InputPanel;

final class FetchSizeField extends IntValueDefiner {

	public FetchSizeField(InputPanel panel) {
		super(panel,
			  LocationResources.getString("Database.FetchSize.Name"),
			  LocationResources.getString("Database.FetchSize.Label"),
			  Integer.MIN_VALUE,
			  Integer.MAX_VALUE,
			  0);
		
	}

	@Override
	protected void applyValue(DatabaseLocation location, int value) {
		location.setFetchSize(value);
	}

	@Override
	public void reset(DatabaseLocation location) {
		setValue(location.getFetchSize());
	}

	public boolean isDefaultValue() {
		// Compares with 0, the default passed to the superclass, which getValue also uses as its
		// fallback.
		return getValue() == 0;
	}
}
