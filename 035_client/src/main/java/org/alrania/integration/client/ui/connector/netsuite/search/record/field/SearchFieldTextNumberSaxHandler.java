/*
 * Parses a text-number search field into a SearchFieldValueStringTwo. The operator is read when
 * the field element starts, and each child's text goes through the base class helper.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.xml.sax.Attributes;

public class SearchFieldTextNumberSaxHandler extends SearchFieldSaxHandler {

	public SearchFieldTextNumberSaxHandler() {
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
			// If neither child gave a value, an empty pair still records the operator.
			if (fieldValue == null) { // both contents are empty: OK
				fieldValue = new SearchFieldValueStringTwo(selectedOperator, null);
			}
			return;
		}

		setSearchFieldValueStringTwo(localName, value);
	}
}
