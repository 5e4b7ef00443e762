/*
 * Collects a NetSuite search definition: enumeration values per enumeration type, and search
 * fields per search object type, both keyed by XsdGlobalElementName. addEnumType and
 * addSearchField build the lists one value at a time. addSearchField also keeps an index from
 * local name to full type name, so getSearchObjectIndexExists can find an object by its plain
 * name. validateUniqueName fails if two types in either map share a local name, and asEnumTypeList
 * relies on that uniqueness. The namespaces object is kept for prefix lookup.
 */
package org.alrania.integration.design.netsuite.search.wsdl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.definition.ConnectorNetSuiteNamespaces;
import org.alrania.integration.design.util.XsdGlobalElementName;

/**
 * 
 * This class contains all the NetSuite search definition.
 * 
 *
 */
public class NetSuiteSearchWsdl implements Serializable {
	/**
	 * supported enumeration search types. All the XXXOperator type is supported.
	 */
	private static String[] supportedEnumerationTypes = { "SearchDate",
			"RecordType", "PostingPeriodDate" };

	/**
	 * Maps each enumeration type to its values in the order they were added; duplicate values are
	 * kept.
	 */
	Map<XsdGlobalElementName, List<String>> enumTypeList = Maps.newHashMap();

	Map<XsdGlobalElementName, List<NetSuiteSearchField>> searchObjects = Maps
			.newHashMap();

	/**
	 * Maps a local name to the full type name; only addSearchField fills it, and it lets a plain
	 * name reach an entry in searchObjects.
	 */
	Map<String, XsdGlobalElementName> searchObjectsIndex = Maps.newHashMap();

	private final ConnectorNetSuiteNamespaces ns;

	public NetSuiteSearchWsdl(ConnectorNetSuiteNamespaces connectorNamespace) {
		this.ns = connectorNamespace;
	}

	public ConnectorNetSuiteNamespaces getConnectorNetSuiteNamespaces() {
		return ns;
	}

	public Map<String, String> getNamespacePrefix() {
		return ns.getNamespacePreferedPrefix().getNamespacePrefix();
	}

	/**
	 * @return the enumTypeList with key being <code>XsdGlobalElementName</code>
	 *         type
	 */
	public Map<XsdGlobalElementName, List<String>> getEnumTypeList() {
		return enumTypeList;
	}

	/**
	 * @return map.key is localname of XsdGlobalElementName
	 */
	public Map<String, List<String>> asEnumTypeList() {
		// Keys are reduced to local names. If two types share a local name, the later one in
		// iteration order overwrites the earlier; validateUniqueName detects that case.
		Map<String, List<String>> asEnum = Maps.newHashMap();
		for (Map.Entry<XsdGlobalElementName, List<String>> entry : enumTypeList
				.entrySet()) {
			asEnum.put(entry.getKey().getLocalName(), entry.getValue());
		}
		return asEnum;
	}

	public Map<XsdGlobalElementName, List<NetSuiteSearchField>> getSearchObjects() {
		return searchObjects;
	}

	public List<NetSuiteSearchField> getSearchObjectIndexExists(
			String searchObjectName) {
		// An unknown name throws rather than returning null. A known name always has a list,
		// because addSearchField indexes the type and adds a field in the same call.
		XsdGlobalElementName globalName = searchObjectsIndex.get(searchObjectName);
		if(globalName == null) {
			throw new ConnectorNetSuiteDefinitionError("no search object for " + searchObjectName);
		}
		return searchObjects.get(globalName);
	}
	
	public static boolean isSupportedEnumerationType(String typeName) {
		// Any name ending in Operator passes, e.g. XOperator, before the fixed list is checked. A
		// null typeName throws NullPointerException here.
		if (typeName.endsWith("Operator")) {
			return true;
		}
		for (String type : supportedEnumerationTypes) {
			if (type.equals(typeName)) {
				return true;
			}
		}
		return false;
	}

	public void addEnumType(XsdGlobalElementName typeName, String value) {
		List<String> values = enumTypeList.get(typeName);
		if (values == null) {
			values = Lists.newArrayList();
			enumTypeList.put(typeName, values);
		}
		values.add(value);
	}

	public void addSearchField(XsdGlobalElementName typeName,
			NetSuiteSearchField searchField) {
		// The same local name under a different type is rejected, so the index never maps one
		// local name to two types. Adding to the same type again is allowed and just appends a
		// field.
		XsdGlobalElementName oldName = searchObjectsIndex.get(typeName.getLocalName());
		if(oldName == null) {
			searchObjectsIndex.put(typeName.getLocalName(), typeName);
		} else if(!typeName.equals(oldName)){
			throw new ConnectorNetSuiteDefinitionError("Two search object with same name " + oldName + " and " + typeName);
		}
		List<NetSuiteSearchField> fields = searchObjects.get(typeName);
		if (fields == null) {
			fields = Lists.newArrayList();
			searchObjects.put(typeName, fields);
		}
		fields.add(searchField);
	}

	public void validateUniqueName() {
		validateUniqueName(enumTypeList.keySet());
		validateUniqueName(searchObjects.keySet() );
	}

	/**
	 * Compares local names only, so two types with different namespaces but the local name Foo are
	 * distinct map keys yet fail here on the second one seen.
	 */
	static void validateUniqueName(Set<XsdGlobalElementName> typeNames) {
		Set<String> list = Sets.newHashSet();
		for (XsdGlobalElementName t : typeNames) {
			if (list.contains(t.getLocalName())) {
				throw new ConnectorNetSuiteDefinitionError("duplicate names defined for name " + t.getLocalName());
			} else {
				list.add(t.getLocalName());
			}

		}
	}

}
