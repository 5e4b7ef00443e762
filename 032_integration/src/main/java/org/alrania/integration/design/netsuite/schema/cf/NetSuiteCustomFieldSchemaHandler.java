/*
 * Rewrites the schema of one custom field's NetSuite type into a field type for a given object.
 * The root complexType is renamed, extension tags are unwrapped, and scriptId and internalId
 * attributes are removed. After the sequence closes, two fixed attributes carry the field's id and
 * its NetSuite type, and for search rows a customLabel element is added at the end of the
 * sequence. Output builds up in sb, which the transformer reads after parsing.
 */
package org.alrania.integration.design.netsuite.schema.cf;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldSchema;
import org.alrania.integration.design.util.XmlElementUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetSuiteCustomFieldSchemaHandler extends DefaultHandler{
	
	private static final String SearchColumnCustomFieldElement = "<element name=\"customLabel\" type=\"xsd:string\" minOccurs=\"0\"/>";
	private static final String _attributeName = "attribute";
	private static final String _qName = "name";
	private static final String _qType = "type";
	private static final String _extension = "extension";
	private static final String _sequence = "sequence";
	
	private final boolean isSearchRow;
	
	private final String customFieldTypeName;
	private final String customFieldType;
	private final String customFieldIdName;
	private final String customFieldIdValue;
	
	private boolean isRoot = true;
	private boolean isNetSuiteIdAttribute = false; 
	StringBuilder sb = new StringBuilder();
	
	NetSuiteCustomFieldSchemaHandler(boolean isSearchRow, String objectTypeName, ConnectorCustomFieldSchema customFieldSchema){
		this.isSearchRow = isSearchRow;
		this.customFieldTypeName = customFieldSchema.getCustomFieldTypeRefName(objectTypeName);
		this.customFieldType = customFieldSchema.getNetsuiteType();
		this.customFieldIdName = customFieldSchema.getNetSuiteIdName();
		this.customFieldIdValue = customFieldSchema.getNetsuiteId();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {		
		if(isRoot){
			// The first tag must be complexType; its own attributes are dropped and only the new
			// name is written.
			if(!qName.equals("complexType")){
				throw new ConnectorNetSuiteDefinitionError("root is not complexType");
			}
			final Map<String, String> attributeMap = Maps.newTreeMap();
			attributeMap.put(_qName, customFieldTypeName);
			XmlElementUtils.startElementTagAttributeMap(sb, qName, attributeMap, null);
			isRoot = false;
			return;
		}
		else if(_extension.equals(qName)){
			return;
		}
		else if(isNetSuiteIdAttribute){
			return;
		}
		else if(_attributeName.equals(qName)){
			String attributeName = attributes.getValue(_qName);
			isNetSuiteIdAttribute = "scriptId".equals(attributeName) || "internalId".equals(attributeName);
			if(isNetSuiteIdAttribute) return;
		}
		XmlElementUtils.startElementTag(sb, qName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// Skipping ends at the next closing attribute tag.
		if(isNetSuiteIdAttribute){
			if(_attributeName.equals(qName)){
				isNetSuiteIdAttribute = false;
			}
			return;
		}
		else if(_extension.equals(qName)){
			return;
		}
		
		final boolean isSequenceEnd = qName.equals(_sequence);
		
		// The customLabel element goes inside the sequence, just before its closing tag.
		if(isSearchRow && isSequenceEnd){
			sb.append(SearchColumnCustomFieldElement);
		}
		
		XmlElementUtils.endElementTag(sb, qName);
		
		// The id attributes follow the closing sequence tag, so they sit beside the sequence
		// rather than inside it.
		if(isSequenceEnd){
			appendIdAttribute();
		}
	}

	private void appendIdAttribute(){
		// The map is reused: the second attribute overwrites name and fixed, while type stays
		// string for both.
		final Map<String, String> attributeMap = Maps.newTreeMap();
		
		attributeMap.put(_qType, "string");
		attributeMap.put(_qName, customFieldIdName);
		attributeMap.put("fixed", customFieldIdValue);
		appendAttribute(attributeMap);
		
		attributeMap.put(_qName, "netsuitetype");
		attributeMap.put("fixed", customFieldType);
		appendAttribute(attributeMap);
	}
	
	private void appendAttribute(Map<String, String> attributeMap){
		XmlElementUtils.startElementTagAttributeMap(sb, _attributeName, attributeMap, null);
		XmlElementUtils.endElementTag(sb, _attributeName);
	}
}
