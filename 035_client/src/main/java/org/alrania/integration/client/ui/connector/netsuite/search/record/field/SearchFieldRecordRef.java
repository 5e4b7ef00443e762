/*
 * Search field that refers to one record and returns its list of types as the predefined list. It
 * reports one defined value and creates a SearchFieldRecordRefSaxHandler on each call.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

public class SearchFieldRecordRef extends SearchField {

	private final List<String> types;

	public SearchFieldRecordRef(List<String> types) {
		this.types = types;
	}

	@Override
	public List<String> getPredefinedList() {
		return types;
	}

	@Override
	public int definedValueNumber() {
		return 1;
	}

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		return new SearchFieldRecordRefSaxHandler();
	}

}
