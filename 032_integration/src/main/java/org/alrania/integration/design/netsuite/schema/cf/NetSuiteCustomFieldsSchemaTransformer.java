/*
 * Turns the generic CustomFieldList complex type into a list type for one object, with one element
 * per custom field. After the snippet is checked, a SAX handler copies it into a buffer. On the
 * way, it renames the root, replaces each element tag with elements for the given fields, and
 * escapes text again. The root must be complexType, otherwise ConnectorNetSuiteDefinitionError is
 * thrown.
 */
package org.alrania.integration.design.netsuite.schema.cf;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldSchema;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlSchemaSnippetAssumption;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetSuiteCustomFieldsSchemaTransformer{

	private final List<ConnectorCustomFieldSchema> customFields;
	private final String schemaXml;
	private final String objectTypeName;

	NetSuiteCustomFieldsSchemaTransformer(String objectTypeName, String schemaXml, List<ConnectorCustomFieldSchema> customFields){
		this.customFields = customFields;
		this.schemaXml = schemaXml;
		this.objectTypeName = objectTypeName;
	}
	
	public String getModifiedSchema(){
		
		NetSuiteWsdlSchemaSnippetAssumption.validate(schemaXml);
		
		Handler handler = new Handler();

		try {
			SaxParsers.parseString(schemaXml, handler, false);
			return handler.sb.toString();
		} catch (SAXException e) {
			throw new ConnectorNetSuiteDefinitionError(e);
		}
	}
		 
	private class Handler extends DefaultHandler{
		
		private boolean isRoot = true;
		StringBuilder sb = new StringBuilder();
			
		private static final String _elementName = "element";
		private static final String _qName = "name";
		private static final String _qType = "type";
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			
			if(isRoot){
				if(!qName.equals("complexType")){
					throw new ConnectorNetSuiteDefinitionError("root is not complexType");
				}
				// Only the new name is written on the root, and any other root attributes are
				// dropped; for objectTypeName Customer the name is CustomFieldListCustomer.
				final Map<String, String> attributeMap = Maps.newTreeMap();
				final String modifiedField = NetSuiteCustomFieldListComplexTypeName.getNewLocalName(objectTypeName);
				attributeMap.put(_qName, modifiedField);
				XmlElementUtils.startElementTagAttributeMap(sb, qName, attributeMap, null);
				isRoot = false;
			}
			else if(_elementName.equals(qName)){
				// The original element's type supplies the qualified name into which
				// getQNameFromLocalName places each field's type local name.
				final String fieldValue = attributes.getValue(_qType);
				final XmlQName xmlQName = new XmlQName(fieldValue);
				
				// Each field gets an element whose start and end tags are written back to back;
				// with two fields, one element tag in the source yields two, and an empty list
				// yields none.
				for(ConnectorCustomFieldSchema c : customFields){
					final Map<String, String> attributeMap = Maps.newTreeMap();
					attributeMap.put(_qName, c.getCustomFieldXmlName());
					
					final String type = c.getCustomFieldTypeRefName(objectTypeName);
					attributeMap.put(_qType, xmlQName.getQNameFromLocalName(type));
					// minOccurs 0 makes every custom field optional in the list.
					attributeMap.put("minOccurs", "0");
					XmlElementUtils.startElementTagAttributeMap(sb, qName, attributeMap, null);
					XmlElementUtils.endElementTag(sb, qName);
				}
			}
			else{
				XmlElementUtils.startElementTag(sb, qName, attributes);
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			// The original element's closing tag is dropped because its replacements were already
			// closed.
			if(_elementName.equals(qName)){
				return;
			}
			XmlElementUtils.endElementTag(sb, qName);
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			String characters = new String(ch, start, length);
        	// SAX delivers unescaped text, so it is escaped again; for example, a&b is written as
        	// a&amp;b.
        	characters = StringEscapeUtils.escapeXml(characters);
        	sb.append(characters);
		}
	}

}
