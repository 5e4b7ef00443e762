/*
 * Collects custom search fields for one selected object, grouped by subsidiary id, with an
 * optional custom object. The public add builds each field from its parts and files it under its
 * subsidiary, creating that subsidiary's list on first use. Readers fetch lists by subsidiary or
 * enumerate the subsidiaries.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.metadata;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchCustomObject;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;

public class NetSuiteSearchCustomFieldMetaData {

	private final String selectedObject;
	private final NetSuiteSearchCustomObject customObject;
	/**
	 * Each list keeps insertion order and keeps duplicates.
	 */
	private final Map<String, List<NetSuiteSearchCustomField>> customFields;

	public NetSuiteSearchCustomFieldMetaData(String selectedObject, NetSuiteSearchCustomObject customObject) {
		this.selectedObject = selectedObject;
		this.customObject = customObject;
		customFields = Maps.newHashMap();
	}

	public NetSuiteSearchCustomObject getCustomObject() {
		return customObject;
	}

	public void add(String subsidiaryId, String xmlName, String scriptId, String searchType, String searchColumnType) {
		add(subsidiaryId, new NetSuiteSearchCustomField(xmlName, scriptId, searchType, searchColumnType));
	}

	private void add(String subsidiaryId, NetSuiteSearchCustomField customField) {
		List<NetSuiteSearchCustomField> lst = getCustomFields(subsidiaryId);
		if (lst == null) {
			lst = Lists.newArrayList();
			customFields.put(subsidiaryId, lst);
		}
		lst.add(customField);
	}

	public String getSelectedObject() {
		return selectedObject;
	}

	/**
	 * Returns null, not an empty list, for a subsidiary that was never added.
	 */
	public List<NetSuiteSearchCustomField> getCustomFields(String subsidiaryId) {
		return customFields.get(subsidiaryId);
	}

	/**
	 * Returns the map's live key view, so later adds show up in it.
	 */
	public Set<String> getAllCategories() {
		return customFields.keySet();
	}

}
