/*
 * Base class for parsed search values. It keeps the chosen operator and writes the value as an XML
 * element or as a short line of text. toXml opens the root element with an operator attribute, and
 * with custom field attributes when a custom field is given. It then lets the subclass write its
 * inner elements and closes the element. The static helpers write or print one or two search
 * values and skip empty ones, so every subclass follows the same rules for which values appear.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchCustomFieldId;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.XmlUtils;

public abstract class SearchFieldValue {
	private final NetSuiteSearchOperator selectedOperator;

	protected SearchFieldValue(NetSuiteSearchOperator operator) {
		selectedOperator = operator;
	}

	public NetSuiteSearchOperator getNetSuiteSearchOperator() {
		return selectedOperator;
	}

	/** Custom fields are to be passed as additional attributes */
	public void toXml(StringBuilder builder, String rootElementName,
			NetSuiteSearchCustomField customField, NetSuiteSearchCustomFieldId customFieldId) {

		Map<String, String> attrs = Maps.newHashMap();
		// The operator attribute is left out when the operator is null or none.
		if (!isOperatorNotSet()) {
			attrs.put("operator", selectedOperator.toString());
		}
		// customFieldId is used without a check, so it must be non-null whenever customField is
		// given.
		if (customField != null) {
			customFieldId.put(attrs, customField);
			attrs.put("xsi:type", customField.getSearchCustomFieldType());
		}
		XmlUtils.startElementTagAttributes(builder, rootElementName, attrs);

		toXmlSearchFieldValue(builder);

		XmlUtils.endElementTag(builder, rootElementName);
	}

	protected abstract void toXmlSearchFieldValue(StringBuilder builder);

	private boolean isOperatorNotSet() {
		return selectedOperator == null || selectedOperator == NetSuiteSearchOperator.none;
	}

	protected static final void toXmlSearchFieldValue(StringBuilder builder, String searchValue) {
		toXmlSearchFieldValueImpl(builder, "searchValue", searchValue);
	}

	protected static final void toXmlSearchFieldValueImpl(StringBuilder builder, String fieldName,
			String searchValue) {
		if (Strings.isNullOrEmpty(searchValue)) {
			return;
		}
		XmlUtils.ElementValue(builder, fieldName, searchValue);
	}

	/**
	 * Example: ("", "7") writes only searchValue 7, ("3", "") writes only searchValue 3, and ("3",
	 * "7") writes searchValue 3 and then searchValue2 7.
	 */
	protected static final void toXmlSearchFieldValue2(StringBuilder builder,
			String searchValue1, String searchValue2) {
		if (Strings.isNullOrEmpty(searchValue1)) { // use searchValue2 instead
			toXmlSearchFieldValueImpl(builder, "searchValue", searchValue2);

		} else {// searchValue1 is set; searchValue2 is written only if non-empty
			XmlUtils.ElementValue(builder, "searchValue", searchValue1);

			toXmlSearchFieldValueImpl(builder, "searchValue2", searchValue2);
		}
	}

	@Override
	public String toString() {
		// An unset operator prints nothing, so the text then holds only the values.
		if (isOperatorNotSet()) { return ""; }
		return "  operator=" + selectedOperator + "  ";
	}

	protected static void toString(final StringBuilder builder, String searchValue1) {
		if (Strings.isNullOrEmpty(searchValue1)) {
			return;
		}
		append(builder, "searchValue", searchValue1);
	}

	/**
	 * With "3" and "7", the builder gets "  searchValue=3;  searchValue2=7". With "" and "7", it
	 * gets "  searchValue=7".
	 */
	protected static void toString2(StringBuilder builder, String searchValue1, String searchValue2) {
		if (Strings.isNullOrEmpty(searchValue1)) { // use searchValue2 instead
			append(builder, "searchValue", searchValue2);
			return;
		}
		// searchValue1 is set; searchValue2 is appended only if non-empty
		append(builder, "searchValue", searchValue1);
		if (Strings.isNullOrEmpty(searchValue2)) {
			return;
		}
		builder.append(";");
		append(builder, "searchValue2", searchValue2);
	}

	/**
	 * Each pair starts with two spaces, and a null or empty value adds nothing.
	 */
	protected static void append(StringBuilder builder, String name, String value) {
		if (Strings.isNullOrEmpty(value)) {
			return;
		}
		builder.append("  ").append(name).append('=').append(value);
	}

}
