/*
 * Reads WSDL text with SAX and records into the given NetSuiteWsdl the service address and, for
 * each message, the global element its part points to. Depth drives the state: a level-1 element
 * decides whether the current block is a message, the headers message or a service; level-2 part
 * elements under a message are recorded; a level-3 element under a service supplies the location.
 * All flags reset when a level-1 element ends.
 */
package org.alrania.integration.server.netsuite.wsdl;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.design.util.XsdSaxHandler;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteWsdlParser
{
	final NetSuiteWsdl wsdl;
	NetSuiteWsdlParser(NetSuiteWsdl wsdl)
	{
		this.wsdl = wsdl;
	}
	
	void parseString(String wsdlContent)
	{
		WsdlHandler wsdlHandler = new WsdlHandler();
		try
		{
			SaxParsers.parseString(wsdlContent, wsdlHandler, true);
		}
		catch (SAXException e)
		{
			throw new ConnectorNetSuiteDefinitionError(e);
		}
	}
	

	private class WsdlHandler extends XsdSaxHandler
	{
		
		boolean isMessage = false;
		boolean isHeaders = false;
		boolean isService = false;
		private String messageName;
		
		WsdlHandler()
		{
		}
		
		private void init()
		{
			isMessage = false;
			isHeaders = false;
			isService = false;
			messageName = null;
		}
		
					
		@Override
		public void startElementImpl(String namespaceUri, String localName, String fullPath, Attributes attributes) throws SAXException
		{
		
			if (getLevel()==1)
			{
				isMessage=localName.equals("message");
				if(isMessage)
				{
					messageName= attributes.getValue("name");
					isHeaders=messageName.equals("headers");
				}
				else
				{
					isService = localName.equals("service");
				}
			}
			else if(isService && getLevel()==3)
			{
				String url= attributes.getValue("location");
				wsdl.setServiceUrl(url);
			}
				
			processMessage(localName, attributes);
		}
			

		@Override
		public void endElementImpl(String namespaceUri, String localName, String qName) throws SAXException
		{
			if(getLevel()==1) //end of Message ,Service, header
			{
				init();
			}
		}
		
		private void processMessage(String localName,	Attributes attributes)
		{
			boolean isPart =isMessage && getLevel()==2;
			if(isPart)
				isPart= localName.equals("part");
			if(!isPart) return;
			
			String name= attributes.getValue("name");
			String elementStr= attributes.getValue("element");
			XsdGlobalElementName globalElementName=getNetSuiteSchemaGlobalElementName(elementStr);
			// Parts of the headers message are keyed by part name, so each header keeps its own
			// entry; other messages are keyed by message name, so a message with several parts
			// keeps only the last part's element.
			if(isHeaders)
			{
				wsdl.getHeaders().put(name, globalElementName);
			}
			else{
				wsdl.getMessages().put(messageName, globalElementName);
			}
		}
		
	}

}
