/*
 * Describes one record object that implements custom fields: its custom field type name and,
 * optionally, a column custom field type name, plus the fixed CustomFieldList type and element
 * names.
 */
package org.alrania.integration.design.netsuite.cf;

import java.io.Serializable;

import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;

@SuppressWarnings("serial")
public class NetSuiteCustomFieldImplementedObject implements Serializable {
	public final static String customFieldListComplexTypeName = "CustomFieldList";
	public final static String customFieldListElementName     = "customFieldList";
	public final String objectType;
	public final String objectTypeColumn;
	/**
	 * objectTypeColumn may be null, which means the object has no column custom field.
	 */
	public NetSuiteCustomFieldImplementedObject(final String objectType,final String objectTypeColumn) {
		this.objectType = objectType; 
		this.objectTypeColumn = objectTypeColumn;
	} 
	
	/** 
	 * @return the custom field object type name
	 */
	public String getObjectTypeName() {
		return objectType;
	}

	/** 
	 * @return the column custom field type name, or null if there is none
	 */
	public String getObjectTypeColumnName() {
		return objectTypeColumn;
	}

	public boolean hasColumnCustomField() {
		return objectTypeColumn != null;
	}

	/**
	 * The CustomFieldList type lives in the core namespace of the given definition.
	 */
	public static String getCustomFieldListComplexTypeNamespace(NetSuiteDefinition definition) {
		return definition.getConnectorNetSuiteNamespaces().getCoreNamespace();
	}

}
