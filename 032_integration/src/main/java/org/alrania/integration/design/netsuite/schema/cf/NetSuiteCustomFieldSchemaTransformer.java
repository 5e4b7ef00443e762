/*
 * Checks one custom field's type schema with NetSuiteWsdlSchemaSnippetAssumption and rewrites it
 * through NetSuiteCustomFieldSchemaHandler, wrapping SAX errors in
 * ConnectorNetSuiteDefinitionError.
 */
package org.alrania.integration.design.netsuite.schema.cf;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldSchema;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlSchemaSnippetAssumption;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.SAXException;

public class NetSuiteCustomFieldSchemaTransformer{

	private final String schemaXml;
	
	/**
	 * Built once in the constructor together with its buffer, so every call of getModifiedSchema
	 * parses into that same buffer.
	 */
	private final NetSuiteCustomFieldSchemaHandler handler; 
	
	NetSuiteCustomFieldSchemaTransformer(boolean isSearchRow, String objectTypeName, String schemaXml, ConnectorCustomFieldSchema customFieldSchema){
		this.schemaXml = schemaXml;
		handler = new NetSuiteCustomFieldSchemaHandler(isSearchRow, objectTypeName, customFieldSchema);
	}
	
	public String getModifiedSchema(){
		NetSuiteWsdlSchemaSnippetAssumption.validate(schemaXml);
		
		try {
			SaxParsers.parseString(schemaXml, handler, false);
			return handler.sb.toString();
		} catch (SAXException e) {
			throw new ConnectorNetSuiteDefinitionError(e);
		}
	}
}
