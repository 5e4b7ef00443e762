/*
 * Pairs a configuration XML string with a NetSuiteWsdlContents holder of WSDL and schema texts;
 * the key-based constructor starts an empty holder, and setXsdSchema writes straight into that
 * same holder, so getNetSuiteWsdlContents returns every schema stored so far.
 */
package org.alrania.integration.server.netsuite.wsdl;

public class NetSuiteDefinitionContents
{
	private final String configXml;
	private final NetSuiteWsdlContents wsdlContents;
	

	
	public NetSuiteDefinitionContents(NetSuiteWsdlContents wsdlContents, String configXml)
	{
		this.wsdlContents = wsdlContents;
		this.configXml = configXml;
	}
	
	public NetSuiteDefinitionContents(String netsuiteWsdlKey, String configXml)
	{
		this.wsdlContents = new NetSuiteWsdlContents(netsuiteWsdlKey);
		this.configXml = configXml;
	}
	
	public String getConfigXml()
	{
		return configXml;
	}
	

	public void setXsdSchema(String key, String schema){
		wsdlContents.setXsdSchema(key, schema);
	}
	
	public NetSuiteWsdlContents getNetSuiteWsdlContents()
	{
		return wsdlContents;
	}
}
