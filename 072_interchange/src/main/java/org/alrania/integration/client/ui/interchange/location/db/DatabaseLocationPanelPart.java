package org.alrania.integration.client.ui.interchange.location.db;

import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanelPart;
import org.alrania.integration.data.location.DatabaseLocation;

/**
 * Part of the database location panel that can also place its own components into a
 * DatabaseLocationPanelLayout, alongside reading from and applying to a DatabaseLocation.
 */
interface DatabaseLocationPanelPart extends DataLocationPanelPart<DatabaseLocation> {

	void addToLayout(DatabaseLocationPanelLayout layout);
}
