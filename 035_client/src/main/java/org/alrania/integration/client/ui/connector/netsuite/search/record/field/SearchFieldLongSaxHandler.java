/*
 * Parses a long search field into a SearchFieldValueStringTwo. The operator comes from the start
 * of the field element, and each child's text goes through the base class helper.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.xml.sax.Attributes;

public class SearchFieldLongSaxHandler extends SearchFieldSaxHandler {

	public SearchFieldLongSaxHandler() {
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
			// If no child set a value, an empty pair still keeps the operator.
			if (fieldValue == null) {
				fieldValue = new SearchFieldValueStringTwo(selectedOperator, null);
			}
			return;
		}
		setSearchFieldValueStringTwo(localName, value);
	}
}
