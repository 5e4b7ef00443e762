/*
 * Keeps WSDL and schema texts in one map by key; the main WSDL is simply the entry stored under
 * netsuiteWsdlKey, and a repeated key overwrites the earlier text.
 */
package org.alrania.integration.server.netsuite.wsdl;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

//files content wsdl and schema
public class NetSuiteWsdlContents
{
	private final String netsuiteWsdlKey;
	private final Map<String, String> wsdlConnents;
	public NetSuiteWsdlContents(String netsuiteWsdlKey)
	{
		this.netsuiteWsdlKey= netsuiteWsdlKey;
		wsdlConnents = Maps.newHashMap();
	}
	
	public String getNetsuiteWsdlKey()
	{
		return netsuiteWsdlKey;
	}

	public String getNetsuiteWsdl()
	{
		return getXsdSchema(netsuiteWsdlKey);
	}
	
	
	
	/**
	 * The key set is the map's live view and includes the WSDL key once that text is stored, so
	 * loops over it also visit the WSDL.
	 */
	public Set<String> getXsdSchemaKeys()
	{
		return wsdlConnents.keySet();
	}

	public String getXsdSchema(String key)
	{
		return wsdlConnents.get(key);
	}
	
	public void setXsdSchema(String key, String schema) 
	{
		wsdlConnents.put(key, schema);
	}

	public Map<String, String> getWsdlContents() 
	{
		return wsdlConnents;
	}
	
	public int size()
	{
		return wsdlConnents.size();
	}
	
}
