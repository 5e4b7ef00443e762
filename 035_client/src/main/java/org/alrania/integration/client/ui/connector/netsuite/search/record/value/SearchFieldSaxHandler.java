/*
 * Base for handlers that rebuild one search field value from XML. It keeps the chosen operator and
 * the value being built. The hooks do nothing by default, and subclasses call the helpers from
 * them: processOperator on start tags, and the value setters on end tags named searchValue or
 * searchValue2. Record references are built from start-tag attributes, and their name is filled in
 * later from a name element.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteConstants;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.NetSuiteRecordRef;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueString;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueStringTwo;
import org.xml.sax.Attributes;

public abstract class SearchFieldSaxHandler {

	/**
	 * Only the first non-empty operator attribute is kept; later ones are ignored.
	 */
	protected NetSuiteSearchOperator selectedOperator = null;

	protected SearchFieldValue fieldValue = null;

	public SearchFieldValue getSearchFieldValue() {
		return this.fieldValue;
	}

	public void startElementImpl(final boolean root, final String uri, final String localName, final String qName,
			final Attributes attr) {
	}

	public void endElementImpl(final boolean root, final String uri, final String localName, final String qName,
			final String value) {
	}

	protected void processOperator(final Attributes attr) {

		if (selectedOperator != null)
			return;

		final String operatorName = "operator";
		final String operatorValue = attr.getValue(operatorName);
		// valueOf needs the exact enum constant name and throws IllegalArgumentException for any
		// other text.
		if (!Strings.isNullOrEmpty(operatorValue))
			this.selectedOperator = NetSuiteSearchOperator.valueOf(operatorValue);
	}

	/**
	 * For example, searchValue "10" followed by searchValue2 "20" gives a two-value field ("10",
	 * "20"). If searchValue2 arrives first, the first slot stays null, and a later searchValue
	 * replaces the whole object and drops the second value. An existing fieldValue must already be
	 * a SearchFieldValueStringTwo, or the cast throws.
	 */
	protected final void setSearchFieldValueStringTwo(final String localName, final String value) {

		if (localName.equals("searchValue"))
			this.fieldValue = new SearchFieldValueStringTwo(selectedOperator, value);

		else if (localName.equals("searchValue2")) {

			if (fieldValue == null)
				this.fieldValue = new SearchFieldValueStringTwo(selectedOperator, null, value);

			else {

				final SearchFieldValueStringTwo two = (SearchFieldValueStringTwo) this.fieldValue;
				this.fieldValue = new SearchFieldValueStringTwo(selectedOperator, two.getSearchValue(), value);
			}
		}
	}

	/**
	 * Only searchValue sets a value; every other element name leaves fieldValue unchanged.
	 */
	protected final void setSearchFieldValueString(final String localName, final String value) {

		if (localName.equals("searchValue"))
			this.fieldValue = new SearchFieldValueString(selectedOperator, value);
	}

	/**
	 * Missing or empty internalId, externalId and type attributes are left unset on the new
	 * reference. The attribute name used for the type depends on isSearch.
	 */
	protected final NetSuiteRecordRef setNetSuiteRecordRef(final Attributes attr, final boolean isSearch) {

		final NetSuiteRecordRef netSuiteRecordRef = new NetSuiteRecordRef();

		final String internalIDName = "internalId";
		final String internalIDValue = attr.getValue(internalIDName);

		final String externalIDName = "externalId";
		final String externalIDValue = attr.getValue(externalIDName);

		final String typeName = NetSuiteConstants.getTypeElementName(isSearch);
		final String typeValue = attr.getValue(typeName);

		if (!Strings.isNullOrEmpty(internalIDValue))
			netSuiteRecordRef.setInternalId(internalIDValue);

		if (!Strings.isNullOrEmpty(externalIDValue))
			netSuiteRecordRef.setExternalId(externalIDValue);

		if (!Strings.isNullOrEmpty(typeValue))
			netSuiteRecordRef.setType(typeValue);

		return netSuiteRecordRef;
	}

	/**
	 * A name element needs a reference created earlier from its start tag; a null reference throws
	 * NullPointerException carrying the message. Other element names are ignored.
	 */
	protected final void setNetSuiteRecordRefName(final String localName, final String value,
			final NetSuiteRecordRef netSuiteRecordRef) {

		if (localName.equals("name")) {

			Preconditions.checkNotNull(netSuiteRecordRef, "The xml is incompatible to expected structure of RecordRef!");

			netSuiteRecordRef.setName(value);
		}
	}
}
