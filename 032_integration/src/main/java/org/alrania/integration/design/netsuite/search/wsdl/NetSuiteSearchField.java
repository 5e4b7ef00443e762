/*
 * Immutable description of one search field: its name and the namespace and local name of its
 * type. The constructor throws ConnectorNetSuiteDefinitionError for a null or empty value in any
 * of the three before assigning fields, so every instance holds three non-empty strings.
 */
package org.alrania.integration.design.netsuite.search.wsdl;

import com.google.common.base.Strings;

import java.io.Serializable;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;

public class NetSuiteSearchField implements Serializable {

	private final String fieldName;
	private final String fieldTypeLocalName;
	private final String fieldTypeNamespace;

	public NetSuiteSearchField(String fieldName,String fieldTypeNamespace, String fieldTypeLocalName) {
		this.checkNotNullorEmpty("fieldName", fieldName);
		this.checkNotNullorEmpty("fieldTypeNamespace", fieldTypeNamespace);
		this.checkNotNullorEmpty("fieldTypeLocalName", fieldTypeLocalName);
		this.fieldName = fieldName;
		this.fieldTypeNamespace = fieldTypeNamespace;
		this.fieldTypeLocalName = fieldTypeLocalName;
	}
	
	void checkNotNullorEmpty(String argName,String arg) {
		if(Strings.isNullOrEmpty(arg)) {
			// The message names the argument, e.g. a null fieldTypeNamespace gives
			// "fieldTypeNamespace cannot be empty!".
			throw new ConnectorNetSuiteDefinitionError(argName + " cannot be empty!");
		}
	}

	public String getFieldTypeLocalName() {
		return fieldTypeLocalName;
	}

	public String getFieldTypeNamespace() {
		return fieldTypeNamespace;
	}

	public String getFieldName() {
		return fieldName;
	}
}
