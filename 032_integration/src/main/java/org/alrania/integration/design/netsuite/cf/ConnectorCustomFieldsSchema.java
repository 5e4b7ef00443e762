/*
 * Collects converted custom field schemas for one custom object, grouped by a string key and tied
 * to the WSDL version they were built for. Fields are appended one at a time through put. Readers
 * get either one key's list or, through asList, the single group when only one exists.
 */
package org.alrania.integration.design.netsuite.cf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.design.exception.ConnectorRuntimeException;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersion;

/**
 * Custom fields Schema list per record from custom record or entity, item, transaction  or entity, item, transaction  are saved here.
 */
public class ConnectorCustomFieldsSchema {
	/**
	 * The same empty list instance is returned for every missing key, so anything added to it
	 * appears in later lookups.
	 */
	private final List<ConnectorCustomFieldSchema> NONENSCF = Lists.newArrayList();
	private final Map<String,List<ConnectorCustomFieldSchema>> customfields = Maps.newHashMap();
	private final String customObjectId;
	private final NetSuiteWsdlVersion wsdlVersion;
	
	public ConnectorCustomFieldsSchema(NetSuiteWsdlVersion wsdlVersion,String customObjectId) {
		this.wsdlVersion = wsdlVersion;
		this.customObjectId = customObjectId;
	}
	
	public NetSuiteWsdlVersion getNetSuiteWsdlVersion() {
		return wsdlVersion;
	}
	
	public String getCustomObjectId() {
		return customObjectId;
	}
	
	public boolean isEmpty() {
		return customfields.isEmpty();
	}
	
	public Map<String,List<ConnectorCustomFieldSchema>> getCustomFields() {
		return customfields;
	}
	
	public boolean hasColumns(String key) {
		return customfields.containsKey(key);
	}
	
	public List<ConnectorCustomFieldSchema> getCustomFields(final String key) {
		final List<ConnectorCustomFieldSchema> list = customfields.get(key);
		if (list == null) {
			return NONENSCF;
		}
		return list;
	}
	
	/**
	 * Creates the key's list on first use and then appends, so the same field can be added more
	 * than once.
	 */
	public void put(final String key, final ConnectorCustomFieldSchema customField) {
		List<ConnectorCustomFieldSchema> list = customfields.get(key);
		if (list == null) {
			list = Lists.newArrayList();
			customfields.put(key, list);
		}
		list.add(customField);
	}
	
	/**
	 * No keys gives the empty list, exactly one key gives that key's list, and two or more keys
	 * throw ConnectorRuntimeException.
	 */
	public List<ConnectorCustomFieldSchema> asList() {
		if (customfields.isEmpty()) {
			return NONENSCF;
		} else 
		if (customfields.size() == 1) {
			for (final Map.Entry<String, List<ConnectorCustomFieldSchema>> entry : customfields.entrySet()) {
				return entry.getValue();
			}
		}
		throw new ConnectorRuntimeException("fatal error: the custom field return too much data");
	}
	
}
