/*
 * Search field for a single string value that reports one defined value and parses it with a new
 * SearchFieldStringSaxHandler on each call.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

public class SearchFieldString extends SearchField {

	@Override
	public int definedValueNumber() {
		return 1;
	}

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		return new SearchFieldStringSaxHandler();
	}

}
