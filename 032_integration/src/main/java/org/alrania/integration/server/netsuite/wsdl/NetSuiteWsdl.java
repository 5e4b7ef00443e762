/*
 * Holds what WSDL parsing produces: the service URL, maps from message names or header part names
 * to the global schema element each refers to, and a NetSuiteDefinition filled by the schema
 * parser. Getters return the live maps that NetSuiteWsdlParser writes into.
 */
package org.alrania.integration.server.netsuite.wsdl;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.util.XsdGlobalElementName;

public class NetSuiteWsdl
{

	/**
	 * Starts non-null so NetSuiteXsdParser can be handed it right after construction.
	 */
	private NetSuiteDefinition definitions = new NetSuiteDefinition();

	//field headers  Key:name ,Value:element
	private Map<String, XsdGlobalElementName> headers = Maps.newHashMap();
	
	// field messages Key:name, //Value:element
	private Map<String, XsdGlobalElementName> messages = Maps.newHashMap();
	
	// field serviceUrl 
	private String serviceUrl = null;
	
	
	public Map<String, XsdGlobalElementName> getMessages()
	{
		return messages;
	}

	public void setMessages(Map<String, XsdGlobalElementName> messages)
	{
		this.messages = messages;
	}
	
	public Map<String, XsdGlobalElementName> getHeaders()
	{
		return headers;
	}
	
	public void setHeaders(Map<String, XsdGlobalElementName> headers)
	{
		this.headers = headers;
	}

	public String getServiceUrl()
	{
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl)
	{
		this.serviceUrl = serviceUrl;
	}
	
	public NetSuiteDefinition getDefinitions()
	{
		return definitions;
	}

	public void setDefinitions(NetSuiteDefinition definitions)
	{
		this.definitions = definitions;
	}
	
	
}
