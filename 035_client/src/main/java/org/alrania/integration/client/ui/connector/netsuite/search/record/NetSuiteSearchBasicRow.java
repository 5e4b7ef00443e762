/*
 * Pairs one search row object with its optional custom fields and namespace prefixes, and exposes
 * their combined field list. A field counts as custom whenever the row does not contain it. Index
 * lookups try the row first, then the custom fields.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchNamespacePrefixes;

public class NetSuiteSearchBasicRow {

	private final NetSuiteSearchObjectRow searchObjectRow;

	private final NetSuiteSearchObjectCustomFields searchObjectCustomFields;

	private final NetSuiteSearchNamespacePrefixes namespacePrefix;

	public NetSuiteSearchBasicRow(NetSuiteSearchObjectRow searchObjectRow,
			NetSuiteSearchObjectCustomFields searchObjectCustomFields,
			NetSuiteSearchNamespacePrefixes namespacePrefix) {
		this.namespacePrefix = namespacePrefix;
		this.searchObjectRow = searchObjectRow;
		this.searchObjectCustomFields = searchObjectCustomFields;
	}

	public NetSuiteSearchNamespacePrefixes getNamespacePrefix() {
		return namespacePrefix;
	}

	/**
	 * Row fields come first, followed by the custom field names when custom fields are present.
	 */
	public List<String> getFieldNames() {
		List<String> lst = searchObjectRow.getFieldNames();
		if (searchObjectCustomFields != null)
			lst.addAll(searchObjectCustomFields.getFieldNames());
		return lst;
	}

	/**
	 * Any name absent from the row counts as custom, even one the custom fields do not contain.
	 */
	public boolean isCustomField(String fieldName) {
		return (!searchObjectRow.contains(fieldName));
	}

	/**
	 * Example: a row field returns its row index, and any other name is looked up in the custom
	 * fields.
	 */
	public Integer getFieldIndex(String fieldName) {
		Integer fieldIndex = searchObjectRow.getFieldIndex(fieldName);
		if (fieldIndex != null)
			return fieldIndex;
		return searchObjectCustomFields.getFieldIndex(fieldName);
	}

	public String getSearchObjectLocalName() {
		return searchObjectRow.searchObjectLocalName;
	}

	public String getSearchObjectNamespace() {
		return searchObjectRow.searchObjectNamspaceName;
	}

	public NetSuiteSearchObjectCustomFields getNetSuiteSearchObjectCustomFields() {
		return searchObjectCustomFields;
	}

	public NetSuiteSearchCustomField getNetSuiteSearchCustomFieldByFieldName(String customFieldName) {
		return searchObjectCustomFields.getNetSuiteSearchCustomFieldByFieldName(customFieldName);
	}

}
