/*
 * Builds one NetSuiteSearchWsdl by running a fresh NetSuiteSearchXsdParser over every stored text,
 * all writing into that same object, and calls validateUniqueName once, only after every schema
 * has been parsed.
 */
package org.alrania.integration.server.netsuite.wsdl;

import org.alrania.integration.design.netsuite.definition.ConnectorNetSuiteNamespaces;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSearchWsdl;

public class NetSuiteSearchWsdlCreator
{
	
	static NetSuiteSearchWsdl newNetSuiteSearchWsdl(NetSuiteWsdlContents wsdlContents, ConnectorNetSuiteNamespaces ns)
	{
		NetSuiteSearchWsdl wsdlSearch = new NetSuiteSearchWsdl(ns);
		for(String key: wsdlContents.getXsdSchemaKeys())
		{
			NetSuiteSearchXsdParser xsdParser = new NetSuiteSearchXsdParser(wsdlSearch);
			xsdParser.parseString(wsdlContents.getXsdSchema(key));
		}
		wsdlSearch.validateUniqueName();
		
		return wsdlSearch;
	
	
	}
	
	public static void main(String[] argv){
	}

}
