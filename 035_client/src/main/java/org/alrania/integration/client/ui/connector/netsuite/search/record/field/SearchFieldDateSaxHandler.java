/*
 * Builds a date search value as SAX events arrive. The start of the field element reads the
 * operator, and each child element fills predefinedSearchValue, searchValue or searchValue2 as it
 * ends. The end of the field element packs the values into a SearchFieldValueDate.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.xml.sax.Attributes;

public class SearchFieldDateSaxHandler extends SearchFieldSaxHandler {
	private String predefinedSearchValue = null; // String
	private String searchValue = null; // DateTime
	private String searchValue2 = null; // DateTime

	public SearchFieldDateSaxHandler() {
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
			fieldValue = new SearchFieldValueDate(selectedOperator, predefinedSearchValue, searchValue,
					searchValue2);

			// Only the two date values are reset here after being packed into fieldValue.
			this.searchValue2 = null;
			this.searchValue = null;

			return;
		}

		// Children are matched by local name, and any other child is ignored.
		if (localName.equals("predefinedSearchValue")) {
			this.predefinedSearchValue = value;

		} else if (localName.equals("searchValue")) {
			this.searchValue = value;

		} else if (localName.equals("searchValue2")) {
			this.searchValue2 = value;
		}
	}
}
