/*
 * Appends the temporary storage search properties to the caller's list: a "Path" string property
 * keyed "locator", then the shared file-location properties, called with false.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import java.util.List;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.SourceTarget;

final class TemporaryStorageLocationProperties {

	public static void collect(SourceTarget sourceTarget, List<SearchableProperty> properties) {
		// Path is added before the file properties, so it comes first in the list.
		properties.add(stringProperty("Path",                				"locator"));
		FileLocationProperties.collect(sourceTarget, properties, false);
	}

	private static SearchableProperty<String> stringProperty(String name, String valueKey) {
		// The cast to raw SearchableProperty is unchecked; the value is read through TO_LOCATION.
		return (SearchableProperty) new ReplaceableKeyValueStringProperty(name, valueKey, TargetFunctions.TO_LOCATION);
	}

	private TemporaryStorageLocationProperties() {
	}
}
