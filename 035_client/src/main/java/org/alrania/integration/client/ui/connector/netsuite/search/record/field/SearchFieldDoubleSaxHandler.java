/*
 * Parses a double search field into a SearchFieldValueStringTwo. It reads the operator from the
 * field element's attributes when that element starts.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.xml.sax.Attributes;

public class SearchFieldDoubleSaxHandler extends SearchFieldSaxHandler {

	public SearchFieldDoubleSaxHandler() {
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
			// If no child produced a value, an empty pair still records the operator, so
			// fieldValue is set once the field element ends.
			if (fieldValue == null) { // both contents are empty: OK
				fieldValue = new SearchFieldValueStringTwo(selectedOperator, null);
			}
			return;
		}
		// Child text is passed to the base class helper, keyed by local name.
		setSearchFieldValueStringTwo(localName, value);
	}
}
