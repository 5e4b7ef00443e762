/*
 * Search field for a double value that reports two defined values and gives parsing to a new
 * SearchFieldDoubleSaxHandler on each call.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

public class SearchFieldDouble extends SearchField {

	@Override
	public int definedValueNumber() {
		return 2;
	}

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		return new SearchFieldDoubleSaxHandler();
	}

}
