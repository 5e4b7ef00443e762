/*
 * Builds a NetSuiteWsdl in two passes: the main WSDL text is parsed for messages, headers and the
 * service URL, then every stored text is parsed by NetSuiteXsdParser into the same definitions
 * object.
 */
package org.alrania.integration.server.netsuite.wsdl;

import java.util.Set;

public class NetSuiteWsdlCreator
{
	private final NetSuiteWsdlContents contents;
	NetSuiteWsdl wsdl = new NetSuiteWsdl();

	public NetSuiteWsdlCreator(NetSuiteDefinitionContents netsuiteDefinitionContents)
	{
		this.contents = netsuiteDefinitionContents.getNetSuiteWsdlContents();
	}

	
	public NetSuiteWsdl create()
	{
		// A new result on each call; parseSchemas reads this field, so it must be set before the
		// schema pass.
		wsdl=new NetSuiteWsdl();
		NetSuiteWsdlParser wsdlParser = new NetSuiteWsdlParser(wsdl);
		wsdlParser.parseString(contents.getNetsuiteWsdl());
		parseSchemas();
		return wsdl;
	}
	
	
	void parseSchemas()
	{
		Set<String> keys = contents.getXsdSchemaKeys();
		for(String key :keys)
		{
			parseSchemas(key, contents.getXsdSchema(key));
		}
	}
	
	void parseSchemas(String key, String schema)
	{
		NetSuiteXsdParser xsdParser = new NetSuiteXsdParser(key, wsdl.getDefinitions());
		xsdParser.parseString(schema);
	}

	public static void main(String[] argv) 
	{
	}	 

}
