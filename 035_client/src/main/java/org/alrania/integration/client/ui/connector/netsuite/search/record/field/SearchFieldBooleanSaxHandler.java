/*
 * Parses a boolean search field value: the text of a child element becomes a
 * SearchFieldValueBoolean, while the field element itself has nothing to read.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.StringAsValue;

public class SearchFieldBooleanSaxHandler extends SearchFieldSaxHandler {

	@Override
	public void endElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, String value) {

		if (isSearchFieldElement) { // no contents - skip
			return;
		}

		// Text that valueAsBoolean cannot turn into a Boolean gives null, which leaves fieldValue
		// unchanged.
		final Boolean booleanValue = StringAsValue.valueAsBoolean(value);
		if (booleanValue != null) {
			fieldValue = new SearchFieldValueBoolean(booleanValue);
		}
	}
}
