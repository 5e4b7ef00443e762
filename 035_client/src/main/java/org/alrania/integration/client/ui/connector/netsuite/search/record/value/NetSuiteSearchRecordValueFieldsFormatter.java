/*
 * Writes the XML for the filter fields of one search object. Filters are visited in their index
 * order. An ordinary field is written at once under a name qualified with the search object's
 * namespace. A custom field is set aside and written afterwards, after all ordinary fields, inside
 * one customFieldList element. The set-aside map is instance state that toXmlAllFields fills, so
 * toXmlCustomFields only works after it.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;
import java.util.logging.Logger;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchNamespacePrefixes;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasic;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;

public class NetSuiteSearchRecordValueFieldsFormatter {

	private final Logger log = Logger.getLogger("NetSuiteSearchRecordValueFieldsXmlFormatter");

	private final NetSuiteSearchNamespacePrefixes util;

	private final NetSuiteSearchCustomFieldId customFieldId;

	private final NetSuiteSearchBasic searchObjectFields;

	private final NetSuiteSearchObjectValueFields searchObjectValueFields;

	/**
	 * Stays null until toXmlAllFields runs, which replaces it with a fresh TreeMap each call so
	 * that deferred custom fields keep ascending filter-index order.
	 */
	private SortedMap<Integer, String> customFieldFiltersIndex = null;

	public NetSuiteSearchRecordValueFieldsFormatter(final NetSuiteSearchObjectValue searchObjectValue) {
		this.searchObjectValueFields = searchObjectValue.getNetSuiteSearchObjectValueFields();
		this.searchObjectFields = this.searchObjectValueFields.getNetSuiteSearchObjectAllFields();
		this.util = this.searchObjectFields.getNamespacePrefix();
		// The WSDL version decides whether custom fields are identified by script id; the
		// resulting id helper is passed to every custom field value's toXml.
		this.customFieldId = new NetSuiteSearchCustomFieldId(this.util.getNetSuiteWsdlVersion().usingScriptIdForCustomField());
	}

	/**
	 * Appends each entry as its key, a colon and the entry's own string form, with nothing between
	 * entries.
	 */
	public String toFiltersString() {
		final StringBuilder sb = new StringBuilder();
		final Map<String, SearchFieldValue> filters = this.searchObjectValueFields.getFilters();
		for (final Entry<String, SearchFieldValue> entry : filters.entrySet())
			sb.append(entry.getKey()).append(":").append(entry.toString());
		return sb.toString();
	}

	void toXmlAllFields(final StringBuilder sb) {

		customFieldFiltersIndex = Maps.newTreeMap();

		// Example: with index {0 -> "email", 1 -> a custom field}, "email" is written here and the
		// custom field is only recorded for the later customFieldList block.
		for (final Entry<Integer, String> entry : searchObjectValueFields.getFiltersIndex().entrySet()) {

			final String fieldName = entry.getValue();

			if (searchObjectFields.isCustomField(fieldName)) {

				customFieldFiltersIndex.put(entry.getKey(), entry.getValue());
				continue;
			}

			final String fieldQName = util.getQName(searchObjectFields.getSearchObjectNamespace(), fieldName);
			// Ordinary fields get no custom field definition and no id helper, hence the two
			// nulls.
			searchObjectValueFields.get(fieldName).toXml(sb, fieldQName, null, null);
		}

		toXmlCustomFields(sb);
	}

	private void toXmlCustomFields(final StringBuilder sb) {

		// With no custom filters, no customFieldList wrapper is written at all.
		if (customFieldFiltersIndex.size() == 0)
			return;

		final String searchFieldTypeCustomListFieldName = "customFieldList";

		final String elementName = util.getQName(searchObjectFields.getSearchObjectNamespace(),
				searchFieldTypeCustomListFieldName);

		XmlUtils.startElementTag(sb, elementName);

		for (final Entry<Integer, String> entry : customFieldFiltersIndex.entrySet()) {

			final String fieldValueName = entry.getValue();

			final NetSuiteSearchCustomField customField = searchObjectFields.getNetSuiteSearchObjectCustomFields()
					.getNetSuiteSearchCustomFieldByFieldName(fieldValueName);

			// A custom field that has a value but no metadata definition is logged and skipped;
			// the wrapper is still written even if every entry ends up skipped.
			if (customField == null) {

				final String message = "Meta data may be outdated : No definition for field: " + fieldValueName;
				log.warning(message);
				continue;
			}

			// The element name is left unprefixed, so it falls under the default namespace that
			// the enclosing search element declares.
			final String elementQName = "customField";

			final SearchFieldValue value = searchObjectValueFields.get(fieldValueName);
			value.toXml(sb, elementQName, customField, customFieldId);
		}

		XmlUtils.endElementTag(sb, elementName);
	}
}
