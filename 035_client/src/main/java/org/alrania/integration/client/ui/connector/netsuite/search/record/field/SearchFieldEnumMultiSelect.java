/*
 * Search field for choosing several enumeration values. It reports three defined values and gives
 * each caller a new SearchFieldEnumMultiSelectSaxHandler to parse them.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

public class SearchFieldEnumMultiSelect extends SearchField {

	@Override
	public int definedValueNumber() {
		return 3;
	}

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		return new SearchFieldEnumMultiSelectSaxHandler();
	}

}
