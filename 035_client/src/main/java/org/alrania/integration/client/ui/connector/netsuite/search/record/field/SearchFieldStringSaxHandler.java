/*
 * Parses a string search field into a SearchFieldValueString. It reads the operator when the field
 * element starts and passes child text to the base class helper.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.xml.sax.Attributes;

public class SearchFieldStringSaxHandler extends SearchFieldSaxHandler {

	public SearchFieldStringSaxHandler() {
	}

	@Override
	public void startElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, Attributes attrs) {
		if (isSearchFieldElement) {
			processOperator(attrs);
		}
	}

	@Override
	public void endElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, String value) {
		if (isSearchFieldElement) {
			// If no child gave a value, an empty SearchFieldValueString still carries the
			// operator.
			if (fieldValue == null) {
				fieldValue = new SearchFieldValueString(selectedOperator, null);
			}
			return;
		}
		setSearchFieldValueString(localName, value);
	}
}
