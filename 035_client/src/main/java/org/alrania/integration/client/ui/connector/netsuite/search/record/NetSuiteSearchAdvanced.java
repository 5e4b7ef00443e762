/*
 * Describes an advanced search: its search object's local name and namespace, an ordered map of
 * basic criteria objects, and an ordered map of result column rows. One criteria key,
 * basicObjectKey, marks the main basic object. The keyless put and get and setCustomSearchSubtypes
 * all act on the entry under that key.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.OrderedMap;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class NetSuiteSearchAdvanced {

	final String searchObjectLocalName;
	final String searchObjectNamspaceName;
	private final String basicObjectKey;
	/**
	 * Key order is kept, so getNetSuiteSearchBasicKeys lists criteria in the order they were put.
	 */
	final OrderedMap<NetSuiteSearchBasic> criteria;
	final OrderedMap<NetSuiteSearchBasicRow> columns;

	/**
	 * Namespace comes before local name in these parameters, unlike the order of the fields.
	 */
	public NetSuiteSearchAdvanced(String searchObjectNamspaceName, String searchObjectLocalName, String basicObjectKey) {

		criteria = new OrderedMap<NetSuiteSearchBasic>();
		columns = new OrderedMap<NetSuiteSearchBasicRow>();
		this.searchObjectNamspaceName = searchObjectNamspaceName;
		this.searchObjectLocalName = searchObjectLocalName;
		this.basicObjectKey = basicObjectKey;
	}

	String getBasicObjectKey() {
		return basicObjectKey;
	}

	String getSearchObjectLocalName() {
		return searchObjectLocalName;
	}

	String getSearchObjectNamespace() {
		return searchObjectNamspaceName;
	}

	/**
	 * Derives the object type name from the search object's local name.
	 */
	String getNameOfObjectType() {
		return NetSuiteSearchObjectName.getObjectNameFromSearchAdvanced(getSearchObjectLocalName());
	}

	/**
	 * Needs a criteria entry under basicObjectKey to have been put first.
	 */
	void setCustomSearchSubtypes(List<String> subtypes) {
		getNetSuiteSearchBasic().setCustomSearchSubtypes(subtypes);
	}

	NetSuiteSearchBasic getNetSuiteSearchBasic() {
		return getNetSuiteSearchBasic(basicObjectKey);
	}

	public void putNetSuiteSearchBasic(NetSuiteSearchBasic value) {
		criteria.put(basicObjectKey, value);
	}

	void putNetSuiteSearchBasic(String key, NetSuiteSearchBasic value) {
		criteria.put(key, value);
	}

	void putNetSuiteSearchBasicRow(String key, NetSuiteSearchBasicRow value) {
		columns.put(key, value);
	}

	public NetSuiteSearchBasic getNetSuiteSearchBasic(String key) {
		return criteria.get(key);
	}

	public NetSuiteSearchBasicRow getNetSuiteSearchBasicRow(String key) {
		return columns.get(key);
	}

	public List<String> getNetSuiteSearchBasicKeys() {
		return criteria.keyList();
	}

	public List<String> getNetSuiteSearchBasicRowKeys() {
		return columns.keyList();
	}
}
