/*
 * Immutable holder pairing a field name with the name of its type; both strings are stored exactly
 * as given, null included, with no checks.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.metadata;

/**
 * One field of a search object: its name and the name of its search field type.
 */
public class NetSuiteSearchObjectFieldMetaData {

	private final String fieldName;
	private final String fieldType;

	public NetSuiteSearchObjectFieldMetaData(String fieldName, String fieldType) {
		this.fieldName = fieldName;
		this.fieldType = fieldType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}
}
