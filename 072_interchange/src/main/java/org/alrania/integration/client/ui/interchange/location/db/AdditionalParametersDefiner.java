/*
 * Binds the additional connection parameters text field to a DatabaseLocation. reset copies the
 * location's value into the field, and applyValue writes the field's text back.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.InputPanel;

final class AdditionalParametersDefiner extends StringValueDefiner {

	public AdditionalParametersDefiner(InputPanel inputPanel) {
		// Name and label come from LocationResources under the Database.AdditionalParams keys.
		super(inputPanel, LocationResources.getString("Database.AdditionalParams.Name"),
				LocationResources.getString("Database.AdditionalParams.Label"), true, 30, true);
	}

	@Override
	protected void applyValue(DatabaseLocation location, String value) {
		location.setAdditionalConnectionParameters(value);
	}

	@Override
	public void reset(DatabaseLocation location) {
		setValue(location.getAdditionalConnectionParameters());
	}
}
