/*
 * Groups the given top-level entity categories under one Connectors category that uses the
 * connector icons in three sizes.
 */
package org.alrania.integration.client.ui.connector;

import java.util.List;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.SimpleIconProvider;
import org.alrania.integration.client.ui.interchange.TopLevelCategoryGroup;
import org.alrania.integration.client.ui.interchange.TopLevelEntityCategory;

/**
 * Top level category for all connectors.
 */
public final class ConnectorTopLevelCategory extends TopLevelCategoryGroup {
	
	public ConnectorTopLevelCategory(List<TopLevelEntityCategory> topLevelEntityCategories) {
		super(
			"Connectors", 
			topLevelEntityCategories,
			new SimpleIconProvider(
				ClientIcons.CONNECTOR_16, 
				ClientIcons.CONNECTOR_24, 
				ClientIcons.CONNECTOR_32));
		// The ampersand in the menu name marks the mnemonic letter, so the menu text is set
		// separately from the plain category name passed to the superclass.
		setMenuItemName("Co&nnectors");
	}

}
