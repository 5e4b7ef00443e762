/*
 * Builds a SearchFieldValueStringList. The start of the field element reads the operator and
 * creates the empty list, and each searchValue child that ends adds its text to that list.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.xml.sax.Attributes;

public class SearchFieldEnumMultiSelectSaxHandler extends SearchFieldSaxHandler {

	public SearchFieldEnumMultiSelectSaxHandler() {
	}

	@Override
	public void startElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, Attributes attrs) {
		if (isSearchFieldElement) {
			processOperator(attrs);
			fieldValue = new SearchFieldValueStringList(selectedOperator);
		}
	}

	@Override
	public void endElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, String value) {
		if (isSearchFieldElement) {
			return;
		}
		// The field element's start must run first, because this cast needs the list created
		// there.
		if (localName.equals("searchValue")) {
			((SearchFieldValueStringList) fieldValue).add(value);
		}
	}
}
