/*
 * Registry from field type to its NetSuiteCustomFieldType, kept sorted by field type, that rejects
 * lookups of unregistered types.
 */
package org.alrania.integration.design.netsuite.cf;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Set;
import java.util.SortedMap;

import org.alrania.integration.design.exception.ConnectorNetSuiteDesignNotSupportedRuntimeException;

/**
 * Maps NetSuite custom field types to their custom field type definitions.
 *
 */
@SuppressWarnings("serial")
public class NetSuiteCustomFieldTypeConverter implements Serializable {
	/**
	 * TreeMap in natural String order, so getAllFieldTypes iterates in that order, and a null key
	 * throws NullPointerException.
	 */
	private final SortedMap<String,NetSuiteCustomFieldType> fieldsMap;
	
	public NetSuiteCustomFieldTypeConverter() {
		fieldsMap = Maps.newTreeMap();
	}

	/**
	 * Registering the same field type again replaces the earlier entry.
	 */
	public void put(final String fieldType,final NetSuiteCustomFieldType customFieldType) {
		fieldsMap.put(fieldType, customFieldType);
	}

	/**
	 * An unregistered type throws ConnectorNetSuiteDesignNotSupportedRuntimeException naming that
	 * type, rather than returning null.
	 */
	public NetSuiteCustomFieldType getNSCustomFieldTypeExist(final String fieldType) {
		final NetSuiteCustomFieldType nsCustomField = fieldsMap.get(fieldType);
		if (nsCustomField == null) {
			throw new ConnectorNetSuiteDesignNotSupportedRuntimeException("Custom field type " + fieldType + " not supported");
		}
		return nsCustomField;
	}

	/**
	 * 
	 * @return the set of field types.
	 */
	public Set<String> getAllFieldTypes() {
		return fieldsMap.keySet();
	}

}
