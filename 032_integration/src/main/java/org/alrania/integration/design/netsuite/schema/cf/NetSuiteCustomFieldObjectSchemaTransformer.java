/*
 * Rewrites an object's schema snippet so that its customFieldList element refers to a per-object
 * custom field list type. The snippet is first checked by NetSuiteWsdlSchemaSnippetAssumption. A
 * SAX handler then copies tags and escaped text into a buffer, changing only the type attribute of
 * that element. When a custom object id is given, the element named recType is dropped and a fixed
 * recType element from NetSuiteCustomObjectRecTypeHelper is written in its place.
 */
package org.alrania.integration.design.netsuite.schema.cf;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlSchemaSnippetAssumption;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetSuiteCustomFieldObjectSchemaTransformer {
	
	private final String objectName;
	private final String schemaXml;
	/**
	 * Optional; when null or empty, the recType element is copied unchanged.
	 */
	private final String customObjectIdReq; 
	
	private static final String _elementName = "element";
	private static final String _qName = "name";
	private static final String _qType = "type";
	private static final String _recType = "recType";
	
	public NetSuiteCustomFieldObjectSchemaTransformer(String objectName, String schemaXml){
		this(objectName, schemaXml, null);
	}
	
	public NetSuiteCustomFieldObjectSchemaTransformer(String objectName, String schemaXml, String customObjectIdReq){
		this.objectName = objectName;
		this.schemaXml = schemaXml;
		this.customObjectIdReq = customObjectIdReq;
	}
	
	private final boolean isCustomObjectReq(){
		return !Strings.isNullOrEmpty(customObjectIdReq);
	}
	
	public String getModifiedSchema(){
		NetSuiteWsdlSchemaSnippetAssumption.validate(schemaXml);
		final Handler handler = new Handler();
		final boolean ignoreNamespace = false;
		
		try {
			SaxParsers.parseString(schemaXml, handler, ignoreNamespace);
			// Both zero and several customFieldList elements fail here, and only after the whole
			// snippet has been parsed.
			if(handler.howmanyCustomFieldList != 1){
				throw new ConnectorNetSuiteDefinitionError("wsdl contains unexpected elements");
			}
			return handler.sb.toString();
		} catch (SAXException e) {
			throw new ConnectorNetSuiteDefinitionError(e);
		}
	}
	
	private Map<String, String> customFieldListElementAttributesToMap(Attributes attributes){
		return customFieldListElementAttributesToMap(attributes, objectName);
	}
	
	private static Map<String, String> customFieldListElementAttributesToMap(Attributes attributes, String objectName){
		// A TreeMap keeps the attributes in sorted key order.
		final Map<String, String> map = Maps.newTreeMap();
		
		for(int i = 0; i < attributes.getLength(); i++){
			final String key = attributes.getQName(i);
			String value = attributes.getValue(i);
			// Only the type attribute changes. Its local name is validated, then replaced by
			// CustomFieldList plus the object name (CustomFieldListCustomer for Customer), and the
			// result is built from the original qualified name through getQNameFromLocalName.
			if(_qType.equals(key)){
				final XmlQName qname = new XmlQName(value);
				NetSuiteCustomFieldListComplexTypeName.validateType(qname);
				final String customizedLocalName = NetSuiteCustomFieldListComplexTypeName.getNewLocalName(objectName);
				value = qname.getQNameFromLocalName(customizedLocalName);
			}
			map.put(key, value);
		}
		
		return map;
	}
	
	private class Handler extends DefaultHandler{

		int howmanyCustomFieldList = 0;
		private boolean shouldWrite = true;
		
		StringBuilder sb = new StringBuilder();
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Compares the raw qualified name, so only unprefixed element tags match.
			if(_elementName.equals(qName)){
				String elementName = attributes.getValue(_qName);

				if(isCustomObjectReq() && _recType.equals(elementName)){
					shouldWrite = false;
				}
				
				// While skipping, the tags nested in the recType element are dropped as well.
				if(!shouldWrite) return;	
				
				if("customFieldList".equals(elementName)){
					howmanyCustomFieldList++;
					Map<String, String> attributeMap = customFieldListElementAttributesToMap(attributes);
					XmlElementUtils.startElementTagAttributeMap(sb, qName, attributeMap, null);
					return;
				}
			}
			
			if(shouldWrite) XmlElementUtils.startElementTag(sb, qName, attributes);
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			// Skipping ends at the first closing element tag. There the replacement recType
			// element is appended, and the skipped tag's own closing tag is not written.
			if(!shouldWrite){
				if(_elementName.equals(qName)){
					shouldWrite = true;
					
					String recTypeXml = NetSuiteCustomObjectRecTypeHelper.getCustomObjectRecType(customObjectIdReq);
					sb.append(recTypeXml);
				}
				return;
			}
			
			if(shouldWrite) XmlElementUtils.endElementTag(sb, qName);
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			if(!shouldWrite) return;
			
        	String characters = new String(ch, start, length);
        	// SAX hands over unescaped text, so it is escaped again before writing; a<b becomes
        	// a&lt;b.
        	characters = StringEscapeUtils.escapeXml(characters);
  
        	sb.append(characters);
		}
	}
}
