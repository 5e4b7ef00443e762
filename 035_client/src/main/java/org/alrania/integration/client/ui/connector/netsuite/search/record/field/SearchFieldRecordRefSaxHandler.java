/*
 * Reads one record reference. The field element's attributes form a NetSuiteRecordRef when it
 * starts, and child elements may set its name. When the field element ends, the reference is
 * wrapped with the operator into a SearchFieldValueRecordRef.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.xml.sax.Attributes;

public class SearchFieldRecordRefSaxHandler extends SearchFieldSaxHandler {
	private NetSuiteRecordRef recordRefValue = null; // this saxHandler handles
														// a part of
														// nsp:searchValue
														// element

	public SearchFieldRecordRefSaxHandler() {
	}

	@Override
	public void startElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, Attributes attrs) {

		// its attributes are interesting:
		if (isSearchFieldElement) {
			// Unlike the other handlers, this one does not call processOperator here.
			recordRefValue = setNetSuiteRecordRef(attrs, false);
		}
	}

	@Override
	public void endElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, String value) {
		if (isSearchFieldElement) {
			fieldValue = new SearchFieldValueRecordRef(selectedOperator, recordRefValue);

			// Cleared so that a following field does not pick up this reference.
			this.recordRefValue = null;
			return;
		}
		setNetSuiteRecordRefName(localName, value, recordRefValue);
	}
}
