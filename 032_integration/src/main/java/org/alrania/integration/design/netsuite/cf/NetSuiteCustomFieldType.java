/*
 * Serializable value holding, for one NetSuite field type, the custom field type names used for
 * references, searches and search columns; instances are ordered by field type.
 */
package org.alrania.integration.design.netsuite.cf;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NetSuiteCustomFieldType implements Serializable,Comparable<NetSuiteCustomFieldType> {
	private final String fieldType;
	private final String customFieldType;
	private final String customFieldTypeSearch;
	private final String customFieldTypeSearchColumn;
	
	public NetSuiteCustomFieldType(String fieldType,String customFieldType,String customFieldTypeSearch,String customFieldTypeSearchColumn) {
		this.fieldType = fieldType;
		this.customFieldType = customFieldType;
		this.customFieldTypeSearch = customFieldTypeSearch;
		this.customFieldTypeSearchColumn = customFieldTypeSearchColumn;
	}

	/**
	 * Orders by fieldType alone, so two instances with the same field type compare as 0 whatever
	 * their other names; a null fieldType on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(NetSuiteCustomFieldType o) {
		return fieldType.compareTo(o.fieldType);
	}
	
	public String getFieldType() {
		return fieldType;
	}

	public String getCustomFieldType() {
		return customFieldType;
	}

	public String getCustomFieldTypeSearch() {
		return customFieldTypeSearch;
	}

	public String getCustomFieldTypeSearchColumn() {
		return customFieldTypeSearchColumn;
	}

}
