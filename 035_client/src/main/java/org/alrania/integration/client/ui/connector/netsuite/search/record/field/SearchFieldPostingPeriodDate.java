package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

/**
 * This field defines one value, a date, while its predefined list holds the posting period entries
 * passed to the constructor.
 */
public class SearchFieldPostingPeriodDate extends SearchField {

	private final List<String> postingPeriodDate;

	public SearchFieldPostingPeriodDate(List<String> postingPeriodDate) {
		this.postingPeriodDate = postingPeriodDate;
	}

	@Override
	public int definedValueNumber() {
		return 1;
	}

	// Note: PostingPeriodDate predefinedQueries format is "month 'year'"
	// it expects <searchValue> value in "mm/dd/yyyy" format
	// On the other hand, DateField predefinedQueries format is "predefinedValue"

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		// The handler stores the raw text as given, and no operator attribute is read for this
		// field.
		return new SearchFieldPostingPeriodDateSaxHandler();
	}

	@Override
	public List<String> getPredefinedList() {
		return postingPeriodDate;
	}
}
