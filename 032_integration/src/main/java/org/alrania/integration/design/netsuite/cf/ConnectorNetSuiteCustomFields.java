/*
 * Holds connector custom fields for one custom object, with one list per record type key.
 * ConnectorNetSuiteCustomFieldsFactory builds it through the package-private constructor and put.
 */
package org.alrania.integration.design.netsuite.cf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.design.exception.ConnectorRuntimeException;

/**
 * Holds a map of connector custom fields; for each record type of custom record or entity, item, transaction the custom fields are saved there.
 */
public class ConnectorNetSuiteCustomFields{
	/**
	 * Shared empty list returned for any missing key.
	 */
	private final List<ConnectorNetSuiteCustomField> NONENSCF = Lists.newArrayList();
	private final Map<String,List<ConnectorNetSuiteCustomField>> customfields = Maps.newHashMap();
	private final String customObjectId;
	
	ConnectorNetSuiteCustomFields(final String customObjectId) {
		this.customObjectId = customObjectId;
	}
	
	public String getCustomObjectId() {
		return customObjectId;
	}

	/**
	 * Returns the live map, so changes made through it reach this holder.
	 */
	public Map<String,List<ConnectorNetSuiteCustomField>> getCustomFields() {
		return customfields;
	}
	
	public List<ConnectorNetSuiteCustomField> getCustomFields(final String key) {
		final List<ConnectorNetSuiteCustomField> list = customfields.get(key);
		if (list == null) {
			return NONENSCF;
		}
		return list;
	}

	/**
	 * Stores the given list itself and replaces any list already held under the key.
	 */
	void put(final String key, List<ConnectorNetSuiteCustomField> customFields) {
		customfields.put(key, customFields);
	}
	
	/**
	 * An empty map gives the empty list, one key gives that key's list, and more than one key
	 * throws ConnectorRuntimeException.
	 */
	public List<ConnectorNetSuiteCustomField> asList() {
		if (customfields.isEmpty()) {
			return NONENSCF;
		} else 
		if (customfields.size() == 1) {
			for (final Map.Entry<String, List<ConnectorNetSuiteCustomField>> entry : customfields.entrySet()) {
				return entry.getValue();
			}
		}
		throw new ConnectorRuntimeException("fatal error: the custom field return too much data");
	}
}
