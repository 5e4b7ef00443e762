/*
 * Describes one custom field object: the operation it belongs to, its customization type, the
 * object it applies to and, optionally, column names. Instances sort by customization type
 * followed by object name.
 */
package org.alrania.integration.design.netsuite.config;

import com.google.common.base.Strings;

public class NetSuiteCustomFieldObject implements Comparable<NetSuiteCustomFieldObject> {

	final static String getCustomizationTypeColumn = "transactionColumnCustomField";
	
	private final String objectName;
	private final String objectColumnName;
	private final String getCustomizationType;
	private final String appliesToObject;
	private final String appliesToObjectColumn;

	public NetSuiteCustomFieldObject(String operation, String getCustomizationType,
			String appliesToObject) {
		// The column fields stay null here, so hasObjectColumn returns false for objects built
		// this way.
		this(operation, getCustomizationType, appliesToObject, null, null);
	}
	
	public NetSuiteCustomFieldObject(String operation,
			String getCustomizationType, String appliesToObject, String appliesToObjectColumn, String objectColumnName) {
		this.objectName = operation;
		this.getCustomizationType = getCustomizationType;
		this.appliesToObject = appliesToObject;
		this.appliesToObjectColumn = appliesToObjectColumn;
		this.objectColumnName = objectColumnName;
	}

	@Override
	public int compareTo(NetSuiteCustomFieldObject o) {
		// Fields with null values become the text "null" inside the key, so such keys still
		// compare without throwing.
		return getKey().compareTo(o.getKey());
	}
	
	/**
	 * No separator is used, so type "ab" with name "c" and type "a" with name "bc" both give "abc"
	 * and compare as equal.
	 */
	private String getKey() {
		return this.getCustomizationType + this.objectName;
	}

	public static String getGetcustomizationtypecolumn() {
		return getCustomizationTypeColumn;
	}

	public String getObjectName() {
		return objectName;
	}
	
	public String getObjectColumnName() {
		return objectColumnName;
	}

	public String getGetCustomizationType() {
		return getCustomizationType;
	}

	public String getAppliesToObject() {
		return appliesToObject;
	}
	
	public String getAppliesToObjectColumn() {
		return appliesToObjectColumn;
	}
	
	/**
	 * True only when the five-argument constructor received a non-empty column name.
	 */
	public boolean hasObjectColumn() {
		return !Strings.isNullOrEmpty(objectColumnName);
	}
	
}
