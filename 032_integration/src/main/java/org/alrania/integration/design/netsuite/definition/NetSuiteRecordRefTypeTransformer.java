/*
 * Rewrites one XML Schema snippet into three variants by running it through a SAX parser with a
 * different DefaultHandler for each public getter. Each getter builds a fresh handler whose
 * StringBuilder collects the tags re-emitted through XmlElementUtils. getModifiedString returns
 * that text, or wraps a SAXException in ConnectorNetSuiteDefinitionError. The handlers are inner
 * classes and share the outer schemaPrefix, which is taken from the first sequence or attribute
 * tag any handler meets and then kept for every later call on the same instance. Only start and
 * end tags are written, because DefaultHandler ignores character data and the handlers do not
 * override it.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetSuiteRecordRefTypeTransformer {
	
	
	/**
	 * Both names are matched with endsWith against qualified names, so they work for any prefix; a
	 * tag named anyAttribute also ends with attribute.
	 */
	private static final String sequenceName = "sequence";
	private static final String attributeName = "attribute";
	
	private final String recordRefSchema;
	/**
	 * Filled lazily by setSchemaPrefix and never cleared, so the prefix from the first getter call
	 * that reaches a sequence or attribute tag is reused by all later calls on this instance.
	 */
	private String schemaPrefix = null;
	private final String recordRefNamespacePrefix;
	/**
	 * @param recordRefNamespacePrefix
	 *	The prefix used for types referenced from the modified recordRefSchema
	 * @param recordRefSchema
	 *	The schema snippet to transform
	 */
	
	public NetSuiteRecordRefTypeTransformer( final String recordRefNamespacePrefix, final String recordRefSchema) {
		this.recordRefNamespacePrefix = recordRefNamespacePrefix;
		this.recordRefSchema = recordRefSchema;
	}
	
	public String getRecordRef() {
		return getModifiedString( new RecordRefHandler() );
		
	}
	public String getRecordJBRef() {
		return getModifiedString( new RecordRefJBHandler() );
	}
	public String getCustomizationRef() {
		return getModifiedString( new CustomRefHandler() );
	}
	
	private String getModifiedString( final Handler handler ) {
		try {
			SaxParsers.parseString( recordRefSchema , handler,  false);
			// Read only after parsing has finished, and since each getter passes a new handler,
			// the builder holds the output of this parse alone.
			return handler.sb.toString();
		} catch (SAXException e) {
			throw new ConnectorNetSuiteDefinitionError(e);
		}
	}
	
	
	/**
	 * Keeps the first prefix seen and ignores later calls, even when a later tag uses another
	 * prefix; for xsd:sequence the stored prefix is xsd.
	 */
	private void setSchemaPrefix( final String qName ) {
		if (schemaPrefix != null )
			return;
		schemaPrefix = XmlQName.getPrefix(qName);
	}

	private String getSchemaQName( final String tagName ) {
		return XmlQName.getQName( schemaPrefix, tagName);
	}
	private String getTypeQName( final String tagName ) {
		return XmlQName.getQName(recordRefNamespacePrefix, tagName);
	}
	private static boolean isSequence(final String tagName) {
		return tagName.endsWith(sequenceName);
	}
	private static boolean isAttribute(final String tagName) {
		return tagName.endsWith(attributeName);
	}
	
	

	
	
	private class Handler extends DefaultHandler {
		protected final StringBuilder sb = new StringBuilder();
		Handler() {
			
		}
	}
	
	/**
	 * Copies every element and, just before a sequence closes, writes an optional CustomizationRef
	 * element, so the new element becomes the last child of that sequence.
	 */
	private class RecordRefHandler extends Handler {
		
		private RecordRefHandler() {
			
		}
		
		@Override
		public void startElement(final String uri, String localName, final String qName, final Attributes attributes) throws SAXException {
			XmlElementUtils.startElementTag(sb, qName, attributes);
		}
		
		@Override
		public void endElement(final String uri, final String localName, final String qName) throws SAXException {
			
			// For xsd:sequence the inserted tag is the element name built by XmlQName from xsd,
			// and its type is built from recordRefNamespacePrefix; the sequence itself is closed
			// by the final endElementTag below.
			if (isSequence(qName)) {
				//the element in the snippet are using the same prefix as the "sequence" element
				//e.g. <xsd:sequence ...> <xsd:element ... />
				
				setSchemaPrefix(qName);
				final Map<String, String> attrMap = Maps.newHashMap();
				
				final String elementTagName = getSchemaQName("element");
				final String typeCustomRef = getTypeQName("CustomizationRef");
				
				attrMap.put("name", "CustomizationRef");
				attrMap.put("type", typeCustomRef);
				// A minOccurs of 0 keeps the added element optional, so records without a
				// CustomizationRef still match the sequence.
				attrMap.put("minOccurs", "0");
				
				XmlElementUtils.startElementTagAttributeMap(sb, elementTagName, attrMap, null);
				XmlElementUtils.endElementTag(sb, elementTagName);
			}
			
			XmlElementUtils.endElementTag(sb, qName);
		}
		
		
	}
	
	/**
	 * Copies the snippet unchanged except for the root, whose original attributes are all replaced
	 * by the single name RecordRef_JB.
	 */
	private class RecordRefJBHandler extends Handler {
		private boolean isRoot = true;
		private final boolean noScriptId = true;

	
		
		private RecordRefJBHandler() {
			
		}
		

		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
			// isRoot lets this branch run only for the first start tag, which SAX delivers for the
			// document element.
			if (isRoot) {
				final Map<String, String> atts = Maps.newHashMap();
				atts.put("name","RecordRef_JB");
				XmlElementUtils.startElementTagAttributeMap(sb, qName, atts, null);
				isRoot = false;
				return;
			}
			XmlElementUtils.startElementTag(sb, qName, attributes);
		}

	
		@Override
		public void endElement(final String uri, final String localName, final String qName) throws SAXException {

			XmlElementUtils.endElementTag(sb, qName);
		}
		
		
	}
	
	/**
	 * Copies the snippet, renames the root to CustomizationRef as RecordRefJBHandler does, and
	 * writes one scriptId attribute declaration just ahead of the first attribute tag.
	 */
	private class CustomRefHandler extends Handler {
		private boolean isRoot = true;
		private boolean noScriptId = true;

	
		
		private CustomRefHandler() {
			
		}
		

		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
			
			
			if (isRoot) {

				final Map<String, String> atts = Maps.newHashMap();
				atts.put("name","CustomizationRef");
				XmlElementUtils.startElementTagAttributeMap(sb, qName, atts, null);
				isRoot = false;
	
				
				return;
			}
			// noScriptId becomes false after the first insert, so each parse writes only one
			// scriptId declaration, even when the snippet declares several attributes. The matched
			// tag itself is still written below, after the inserted declaration.
			if (noScriptId && isAttribute(qName)) {

				noScriptId = false;
				
				setSchemaPrefix(qName);

				final Map<String, String> atts = Maps.newHashMap();
				
				final String attributeTag = getSchemaQName("attribute");
				// The string type takes the schema prefix, as in xsd:string, because it is a
				// built-in XML Schema type and not one from recordRefNamespacePrefix.
				final String typeString = getSchemaQName("string");

				atts.put("name", "scriptId");
				atts.put("type", typeString);
				XmlElementUtils.startElementTagAttributeMap(sb, attributeTag, atts, null);
				XmlElementUtils.endElementTag(sb, attributeTag);
			}
			XmlElementUtils.startElementTag(sb, qName, attributes);
		}

	
		@Override
		public void endElement(final String uri, final String localName, final String qName) throws SAXException {

			XmlElementUtils.endElementTag(sb, qName);
		}
		
		
	}

	
	
}
