/*
 * Holds one search object's local name and namespace, plus the ordered list of its search fields,
 * each added as a local name and namespace pair. The list is returned directly, so callers see
 * later additions.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.metadata;

import com.google.common.collect.Lists;

import java.util.List;

public class NetSuiteSearchObjectMetaData {

	private final String searchObjectLocalName;
	private final String searchObjectNamspaceName;
	private final List<NetSuiteSearchObjectFieldMetaData> searchFields;

	public NetSuiteSearchObjectMetaData(String searchObjectLocalName, String searchObjectNamspaceName) {
		searchFields = Lists.newArrayList();
		this.searchObjectLocalName = searchObjectLocalName;
		this.searchObjectNamspaceName = searchObjectNamspaceName;
	}

	/**
	 * Fields are appended in call order with no duplicate check.
	 */
	public void addSearchField(String localName, String namespace) {
		searchFields.add(new NetSuiteSearchObjectFieldMetaData(localName, namespace));
	}

	public String getSearchObjectLocalName() {
		return searchObjectLocalName;
	}

	public String getSearchObjectNamspaceName() {
		return searchObjectNamspaceName;
	}

	public List<NetSuiteSearchObjectFieldMetaData> getSearchFields() {
		return searchFields;
	}
}
