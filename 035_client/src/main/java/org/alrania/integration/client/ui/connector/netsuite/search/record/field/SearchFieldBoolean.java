package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

/**
 * Search field for a boolean value that reports one defined value and gives parsing to a new
 * SearchFieldBooleanSaxHandler on each call.
 */
public class SearchFieldBoolean extends SearchField {

	@Override
	public int definedValueNumber() {
		return 1;
	}

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		return new SearchFieldBooleanSaxHandler();
	}
}
