/*
 * Collects several record references for one field. The start of the field element reads the
 * operator and creates a SearchFieldValueMultiSelect. Each searchValue start builds a
 * NetSuiteRecordRef from its attributes, inner children set that reference's name, and each
 * searchValue end adds the reference to the list.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;
import org.xml.sax.Attributes;

public class SearchFieldMultiSelectSaxHandler extends SearchFieldSaxHandler {
	private NetSuiteRecordRef recordRefValue = null; // this saxHandler handles
														// a part of
														// nsp:searchValue
														// element

	private final boolean isCustomField;

	/**
	 * Package-private; SearchFieldMultiSelect creates it and passes its own custom-field flag.
	 */
	SearchFieldMultiSelectSaxHandler(boolean isCustomField) {
		this.isCustomField = isCustomField;
	}

	@Override
	public void startElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, Attributes attrs) {
		if (isSearchFieldElement) {
			processOperator(attrs);
			fieldValue = new SearchFieldValueMultiSelect(selectedOperator, isCustomField);
		} else if (localName.equals("searchValue")) {
			// The custom flag is passed on, so the attributes are read for a custom or a standard
			// field.
			recordRefValue = setNetSuiteRecordRef(attrs, isCustomField);
		}
	}

	@Override
	public void endElementImpl(boolean isSearchFieldElement, String uri,
			String localName, String qName, String value) {
		if (isSearchFieldElement) {
			return;
		}
		if (localName.equals("searchValue")) {
			((SearchFieldValueMultiSelect) fieldValue).add(recordRefValue);
		} else {
			setNetSuiteRecordRefName(localName, value, recordRefValue);
		}
	}
}
