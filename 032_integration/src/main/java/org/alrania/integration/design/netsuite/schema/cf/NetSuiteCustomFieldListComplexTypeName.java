/*
 * Builds and checks the local names of custom field list complex types.
 */
package org.alrania.integration.design.netsuite.schema.cf;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.jitterbitconnector.XmlQName;

public class NetSuiteCustomFieldListComplexTypeName {
	
	/**
	 * For example, the object name Customer gives CustomFieldListCustomer.
	 */
	static String getNewLocalName(String objectName){
		return "CustomFieldList" + objectName;
	}
	
	static void validateType(XmlQName qname){
		// Only the CustomFieldList and SearchColumnCustomFieldList local names pass; any other
		// type throws.
		boolean isTypeValid = "CustomFieldList".equals(qname.getLocalName()) || "SearchColumnCustomFieldList".equals(qname.getLocalName());
		if(!isTypeValid){
			throw new ConnectorNetSuiteDefinitionError("wsdl contains unexpected type " + qname.getQName());
		}
	}
}
