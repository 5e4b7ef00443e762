/*
 * Search field for a long integer value that reports two defined values and parses them with a new
 * SearchFieldLongSaxHandler on each call.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

public class SearchFieldLong extends SearchField {

	@Override
	public int definedValueNumber() {
		return 2;
	}

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		return new SearchFieldLongSaxHandler();
	}

}
