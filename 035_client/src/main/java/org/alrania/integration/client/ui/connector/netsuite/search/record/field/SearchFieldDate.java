/*
 * Search field for dates that carries a list of predefined search values, and both getters return
 * that same list. It reports two defined values and creates a new SearchFieldDateSaxHandler to
 * parse each value.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

public class SearchFieldDate extends SearchField {
	/**
	 * Kept as passed in; both getters return this reference.
	 */
	private final List<String> predefinedSearchValues;

	public SearchFieldDate(final List<String> predefinedSearchValues) {

		this.predefinedSearchValues = predefinedSearchValues;
	}

	public List<String> getPredefinedSearchValues() {
		return predefinedSearchValues;
	}

	@Override
	public List<String> getPredefinedList() {
		return predefinedSearchValues;
	}

	@Override
	public int definedValueNumber() {
		return 2;
	}

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		return new SearchFieldDateSaxHandler();
	}
}
