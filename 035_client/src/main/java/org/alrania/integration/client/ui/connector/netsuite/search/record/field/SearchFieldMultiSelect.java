/*
 * Search field that selects several records and reports three defined values. Its two constructors
 * set either a list of types or the custom-field flag. The list form sets the flag to false, and
 * the flag form leaves types null, so getPredefinedList returns null in that case. The flag is
 * passed to each new SearchFieldMultiSelectSaxHandler.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

public class SearchFieldMultiSelect extends SearchField {

	// example item elements:
	// <platformCommon:GlobalSubscriptionStatus typeId="1"
	// internalId="globalSubscriptionStatusIdValue"></platformCommon:GlobalSubscriptionStatus>
	// <platformCommon:GlobalSubscriptionStatus typeId="2"
	// internalId="globalSubscriptionStatusIdValue"></platformCommon:GlobalSubscriptionStatus>

	private final List<String> types;
	private final boolean isCustomField;

	public SearchFieldMultiSelect(boolean isCustomField) {
		this.types = null;
		this.isCustomField = isCustomField;
	}

	public SearchFieldMultiSelect(List<String> types) {
		this.types = types;
		this.isCustomField = false;
	}

	@Override
	public List<String> getPredefinedList() {
		return types;
	}

	@Override
	public int definedValueNumber() {
		return 3;
	}

	@Override
	public SearchFieldSaxHandler newSearchFieldValueSaxHandler() {
		return new SearchFieldMultiSelectSaxHandler(isCustomField());
	}

	public boolean isCustomField() {
		return isCustomField;
	}
}
