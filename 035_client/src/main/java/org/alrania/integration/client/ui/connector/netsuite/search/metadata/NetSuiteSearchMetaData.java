/*
 * Aggregates the metadata used for search: element-to-namespace-prefix mappings, enum type values,
 * search objects by key, custom search objects, and advanced definition objects. Every container
 * is created once in the constructor and returned directly by the getters, so callers read and
 * change them in place. The add methods are shorthand writes into those same containers.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.metadata;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteDefinitionObjectAdvanced;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;

public class NetSuiteSearchMetaData {
	private final Map<String, String> targetNamespacePrefixes;
	private final Map<String, List<String>> enumTypeList;
	private final Map<String, NetSuiteSearchObjectMetaData> netSuiteSearchObjects;

	private final NetSuiteCustomSearchDefinition netsuiteCustomSearchObjects;

	private final Map<String, NetSuiteDefinitionObjectAdvanced> advanced;

	public NetSuiteSearchMetaData() {
		targetNamespacePrefixes = Maps.newHashMap();
		enumTypeList = Maps.newHashMap();
		netSuiteSearchObjects = Maps.newHashMap();
		netsuiteCustomSearchObjects = new NetSuiteCustomSearchDefinition();
		advanced = Maps.newHashMap();
	}

	public Map<String, NetSuiteDefinitionObjectAdvanced> getNetSuiteDefinitionObjectAdvanced() {
		return advanced;
	}

	public NetSuiteCustomSearchDefinition getNetSuiteCustomSearchDefinition() {
		return netsuiteCustomSearchObjects;
	}

	public Map<String, String> getTargetNamespacePrefixes() {
		return targetNamespacePrefixes;
	}

	public Map<String, List<String>> getEnumTypeList() {
		return enumTypeList;
	}

	public Map<String, NetSuiteSearchObjectMetaData> getNetSuiteSearchObjects() {
		return netSuiteSearchObjects;
	}

	/**
	 * A repeated element name overwrites its earlier prefix.
	 */
	public void addNamespacePrefix(String elementName, String prefixName) {
		targetNamespacePrefixes.put(elementName, prefixName);
	}

	/**
	 * Values for one enum name accumulate in arrival order, and duplicates are kept.
	 */
	public void addEnumType(String name, String value) {
		List<String> lst = enumTypeList.get(name);
		if (lst == null) {
			lst = Lists.newArrayList();
			enumTypeList.put(name, lst);
		}
		lst.add(value);
	}

	/**
	 * Replaces any metadata already stored under the same key.
	 */
	public void addNetSuiteSearchObjectMetaData(String key, NetSuiteSearchObjectMetaData metaData) {
		netSuiteSearchObjects.put(key, metaData);
	}

	/**
	 * The argument order changes here: the object name comes first in the call to put.
	 */
	public void addNetSuiteSearchCustomObjects(String subtype, String objectName, String scriptId) {
		netsuiteCustomSearchObjects.put(objectName, subtype, scriptId);
	}
}
