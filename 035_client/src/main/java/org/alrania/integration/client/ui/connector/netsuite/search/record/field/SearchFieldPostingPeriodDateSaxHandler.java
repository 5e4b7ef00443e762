/*
 * Turns the text of each element that ends into a SearchFieldValueString under the current
 * operator, flagged true.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

public class SearchFieldPostingPeriodDateSaxHandler extends SearchFieldSaxHandler {

	public SearchFieldPostingPeriodDateSaxHandler() {
	}

	/**
	 * The field element is not filtered out, so the value kept is the one from the last element to
	 * end.
	 */
	@Override
	public void endElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, String value) {
		// element: searchValue, type: Date (mm/dd/yyyy)
		fieldValue = new SearchFieldValueString(selectedOperator, value, true);
	}

}
