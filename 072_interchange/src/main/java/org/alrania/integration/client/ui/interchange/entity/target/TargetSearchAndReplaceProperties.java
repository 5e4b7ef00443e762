/*
 * Search-and-replace metadata for targets, exposing a single searchable property: the data
 * location type on the Target side.
 */
package org.alrania.integration.client.ui.interchange.entity.target;

import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.client.ui.interchange.location.search.DataLocationTypeProperty;
import org.alrania.integration.data.SourceTarget;

final class TargetSearchAndReplaceProperties extends SearchAndReplaceMetaData {

	public TargetSearchAndReplaceProperties() {
		super(new SearchableProperty[] { new DataLocationTypeProperty(SourceTarget.Target) });
	}

}
