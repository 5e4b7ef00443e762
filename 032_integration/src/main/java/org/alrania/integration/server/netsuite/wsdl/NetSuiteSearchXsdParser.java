/*
 * Extracts search metadata from XSD text with a SAX handler that treats the direct children of the
 * xsd schema element as global declarations and feeds the shared NetSuiteSearchWsdl. Complex types
 * extending one of the core SearchRecord or SearchRow bases, or whose name passes
 * isSearchRowBasic, contribute each nested element as a search field keyed by the type name.
 * Supported enumeration simple types contribute their values. Flags are set on a declaration's
 * start tag and cleared on its end tag, making the handler a depth-driven state machine.
 */
package org.alrania.integration.server.netsuite.wsdl;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.definition.ConnectorNetSuiteNamespaces;
import org.alrania.integration.design.netsuite.definition.NetSuiteConstants;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSearchField;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSearchWsdl;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.design.util.XsdSaxHandler;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteSearchXsdParser
{

	private final NetSuiteSearchWsdl wsdlSearch;
	private final ConnectorNetSuiteNamespaces ns;
	
	NetSuiteSearchXsdParser(NetSuiteSearchWsdl wsdlSearch)
	{
		this.wsdlSearch = wsdlSearch;
		this.ns = wsdlSearch.getConnectorNetSuiteNamespaces();
	}
	
	/**
	 * Each call builds a new handler, so no state carries over between schema texts; SAX errors
	 * surface as ConnectorNetSuiteDefinitionError.
	 */
	void parseString(String str)
	{
		NetSuiteSearchXsdHandler NetSearchXsdHandler = new NetSuiteSearchXsdHandler();
		try
		{
			SaxParsers.parseString(str,NetSearchXsdHandler, true);
		}
		catch (SAXException e)
		{
			throw new ConnectorNetSuiteDefinitionError(e);
		}
	}

	void parse(File file)
	{
		NetSuiteSearchXsdHandler NetSearchXsdHandler = new NetSuiteSearchXsdHandler();
		try
		{
			SaxParsers.parseFile(file, NetSearchXsdHandler, true);
		}
		catch (SAXException e)
		{
			throw new ConnectorNetSuiteDefinitionError(e);
		}
		catch (IOException e)
		{
			throw new ConnectorNetSuiteDefinitionError(e);
		}

	}
	

	/**
	 * True only for the four core search base names, and only when their namespace equals the core
	 * namespace; the same local name in any other namespace is rejected.
	 */
	private boolean isSearchRecordOrRow(String namespaceUri, String localName) 
	{
		if(!(	localName.equals("SearchRecord") 
				|| localName.equals("SearchRecordBasic") 
				|| localName.equals("SearchRow") 
				|| localName.equals("SearchRowBasic")))
		{
			return false;
		}
		return namespaceUri.equals(ns.getCoreNamespace()) ;
	}
	

	private class NetSuiteSearchXsdHandler extends XsdSaxHandler
	{
		
		int globalElementLevel =-1;
		
		boolean isInsideSchema = false;

		private XsdGlobalElementName globalElementName;
		private boolean isInsideGlobalElement = false;
		/**
		 * Either flag lets nested elements become fields: the first comes from the type's own
		 * name, the second from its extension base.
		 */
		private boolean isSearchRowBasic;
		private boolean isSearchRecordOrRow;
		private boolean isSupportedEnumerationType;
		private boolean isComplexType;
		
		/**
		 * cleans every thing already parsed
		 */
		NetSuiteSearchXsdHandler()
		{
			globalElementLevel =-1;
			isInsideSchema = false;
			initGlobalElement();
		}

		private void initGlobalElement()
		{
			isInsideGlobalElement = false;
			globalElementName = null;
			isSupportedEnumerationType = false;
			isComplexType = false;
			isSearchRowBasic=false;
			isSearchRecordOrRow=false;
		}
		
		
		private boolean isGlobalElement()
		{
			return isInsideSchema && getLevel() == globalElementLevel ;
		}
		
		private void startGlobalElement(String namespaceUri, String localName, String fullPath, Attributes attributes)
		{
			if(!isGlobalElement()) return ;
			
			isInsideGlobalElement = true;
			
			// Import and element declarations still mark the handler as inside a global element,
			// but set no type flags, so their content is ignored.
			if(localName.equals("import")) return;  //Disregard all import elements
			
			boolean isElement = localName.equals("element");
			if(isElement) return;
			
			String name= attributes.getValue("name");
			if(Strings.isNullOrEmpty(name) ) throw new ConnectorNetSuiteDefinitionError("global element name in schema must exists ");
			

			globalElementName = XsdGlobalElementName.newInstance(getTargetNamespace() , name, isElement);
			isSearchRowBasic = NetSuiteSearchObjectName.isSearchRowBasic(name);
			
			if (localName.equals("simpleType"))
			{
				isSupportedEnumerationType = NetSuiteSearchWsdl.isSupportedEnumerationType(globalElementName.getLocalName());
			}
			else if (localName.equals("complexType"))
			{
				isComplexType =true;
			}
		}
		
		

		private void endGlobalElement(String namespaceUri, String localName, String fullPath)
		{
			if (!isGlobalElement()) 
			{
				return;
			}
			// Acts only on the end tag at global depth, clearing every type flag before the next
			// declaration begins.
			initGlobalElement();
		}
		
		private boolean isXsdSchema(String namespaceUri, String localName)
		{
			return localName.equals("schema") && NetSuiteConstants.instance.isXsdNamespace(namespaceUri);
		}

		private void startSchemaElement(String namespaceUri, String localName, String fullPath, Attributes attributes)
		{
			if(isInsideSchema) return;

			if(isXsdSchema(namespaceUri,localName))
			{
				isInsideSchema= true;
				
				// Global depth is one more than the level reported for the schema start tag; once
				// a schema is open, the check above skips any further schema element.
				globalElementLevel= getLevel()+1;
			}
		}
		
		private void endSchemaElement(String namespaceUri, String localName)
		{
			if(!isInsideSchema) return;

			// Only an end tag at the schema's own depth can close it.
			if(getLevel() != globalElementLevel -1 ) return;
			
			if(isXsdSchema(namespaceUri,localName))
			{
				isInsideSchema  = false;
				globalElementLevel=-1;
			}
		}
		
		

		
		
		private void processSearchRecord(String namespaceUri, String localName, String fullPath, Attributes attributes)
		{
			if(!isInsideGlobalElement) return;
			
			if(!isComplexType) return;

			// The base is tested until one matches, then the flag stays set until the type ends.
			// Example: base "core:SearchRow" resolves prefix core through the current mappings; if
			// that URI is the core namespace, later nested elements become fields.
			if(!isSearchRowBasic&& !isSearchRecordOrRow && localName.equals("extension"))
			{
				String  baseStr = attributes.getValue("base");
				handlerXmlQName = new XmlQName(baseStr);
				String baseNamespace = prefixNamespace.getNamespaceExists(handlerXmlQName.getPrefix());
				isSearchRecordOrRow =isSearchRecordOrRow(baseNamespace, handlerXmlQName.getLocalName());
				
			}
			
			if(!isSearchRowBasic&& !isSearchRecordOrRow) return ;
	
			// Under the extension path, elements read before the matching extension are not
			// recorded, because the flag was still false when they were seen.
			if(localName.equals("element"))
			{
				String fieldName= attributes.getValue("name");
				String typeStr= attributes.getValue("type");
				
				handlerXmlQName = new XmlQName(typeStr);
				String fieldTypeNamespace = prefixNamespace.getNamespaceExists(handlerXmlQName.getPrefix());
				
				NetSuiteSearchField searchField = new NetSuiteSearchField(fieldName, fieldTypeNamespace, handlerXmlQName.getLocalName());
				wsdlSearch.addSearchField(globalElementName, searchField);
				
			}
		}

		/**
		 * Adds each non-empty enumeration value under the current simple type, only when that
		 * type's name passed isSupportedEnumerationType.
		 */
		private void processSimpleType(String namespaceUri, String localName, String fullPath, Attributes attributes)
		{
			if(!isInsideGlobalElement) return;
			if(!isSupportedEnumerationType) return;
			if(!localName.equals("enumeration")) return;
			
			String value = attributes.getValue("value");
			if(!Strings.isNullOrEmpty(value)) 
			{
				wsdlSearch.addEnumType(globalElementName, value);
			}
	}

		
		
		@Override
		public void startElementImpl(String namespaceUri, String localName, String fullPath, Attributes attributes) throws SAXException
		{
			// The schema check runs first so global depth is known, and the global start sets the
			// flags that the calls below test on this and later tags.
			startSchemaElement(namespaceUri, localName, fullPath, attributes);
			startGlobalElement(namespaceUri, localName, fullPath, attributes);
			if(isComplexType)
			{
				processSearchRecord(namespaceUri, localName, fullPath, attributes);
			}
			if(isSupportedEnumerationType)
			{				
				processSimpleType(namespaceUri,localName,fullPath,attributes);
			}
		}
			

		@Override
		public void endElementImpl(String namespaceUri, String localName, String qName) throws SAXException
		{
			// Each end handler checks a different depth, so at most one of them acts on a given
			// end tag.
			endGlobalElement(namespaceUri, localName, qName);
			endSchemaElement(namespaceUri, localName);
		}
		
	}
	
}
