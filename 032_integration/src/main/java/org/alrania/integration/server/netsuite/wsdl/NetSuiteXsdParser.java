/*
 * Parses an XSD string with SAX and records each top-level child of the XML Schema root as a
 * separate global element in the shared NetSuiteDefinition. Each record holds that child
 * re-serialized as markup and the set of non-standard types and elements it references. The inner
 * handler tracks, by nesting level, whether it is inside the schema and inside a global element.
 * On each start event it updates schema state, then global-element state, then dependencies, then
 * appends markup. On each end event it appends the closing tag before the element is stored and
 * its state cleared.
 */
package org.alrania.integration.server.netsuite.wsdl;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteSchemaGlobalElement;
import org.alrania.integration.design.netsuite.definition.NetSuiteSchemaXsd;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.design.util.XsdSaxHandler;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteXsdParser {
	private final NetSuiteDefinition definitions;
	private final NetSuiteSchemaXsd xsd;
	
	NetSuiteXsdParser(String xsdContent, NetSuiteDefinition definitions) {
		this.definitions = definitions;
		this.xsd = new NetSuiteSchemaXsd(xsdContent);
	}

	/**
	 * Any SAXException from parsing is rethrown wrapped in ConnectorNetSuiteDefinitionError.
	 */
	void parseString(String xml) {
        xsdHandler handler = new xsdHandler();
        try {
            SaxParsers.parseString(xml, handler, true);
        } catch (SAXException e) {
            throw new ConnectorNetSuiteDefinitionError(e);
        }
    }
	
	private class xsdHandler extends XsdSaxHandler {
		
		/**
		 * Set to one more than the schema element's level, so if the schema starts at level N its
		 * direct children are at N+1; reset to -1 when the schema ends.
		 */
		int globalElementLevel = -1; //Level when XSD global element start.
		boolean isInsideSchema = false;
		boolean isInsideGlobalElement = false;
		boolean isImport = false;
		StringBuilder GEBuilder = null;
		private Set<XsdGlobalElementName> dependsGlobalElements = null;
		private XsdGlobalElementName schemaElementName = null; 
		
		private boolean isGlobalElement() {
			return isInsideSchema && (getLevel() == globalElementLevel);
		}

		private void startGlobalElement(String uri, String localName, String qName,
				Attributes attributes) {
			// Elements nested inside a captured global element do not start a new capture, so only
			// the outermost top-level child is recorded.
			if (isInsideGlobalElement) return;
			if(!isGlobalElement()) return;
			// An import child starts no capture, and endGlobalElement later skips storing it.
			isImport = localName.equals("import");
			if (!isImport) {
				dependsGlobalElements = Sets.newHashSet();
				isInsideGlobalElement = true;
				GEBuilder = new StringBuilder();
				boolean isElement = localName.equals("element");
				String value = attributes.getValue("name");
				// A top-level child without a name attribute stops the whole parse with an error.
				if (Strings.isNullOrEmpty(value)) throw new ConnectorNetSuiteDefinitionError("global element name in schema must exists ");
				schemaElementName = XsdGlobalElementName.newInstance(getTargetNamespace(), value, isElement);
			}	
		}
		
		private void endGlobalElement(String uri, String localName, String qName) {
			// Nested end events are ignored here, so capture state is cleared only when the
			// top-level child itself closes.
			if(!isGlobalElement()) return;
			if (!isImport) {
				NetSuiteSchemaGlobalElement element = new NetSuiteSchemaGlobalElement(dependsGlobalElements, GEBuilder.toString());
				definitions.putGlobalELement(schemaElementName, element);
			}	
			isInsideGlobalElement = false;
			GEBuilder = null;
			dependsGlobalElements = null;
			schemaElementName = null;
		}
		
		private boolean isXsdSchema(String uri, String localName) {
			return localName.equals("schema") && uri.equals("http://www.w3.org/2001/XMLSchema");
		}
		
		private void startSchemaElement(String uri, String localName, String qName,
				Attributes attributes) {
			processRoot();
			// Only the first schema element is taken; a nested schema does not reset the level or
			// the stored attributes.
			if (isInsideSchema) return;
			if (isXsdSchema(uri, localName)) {
				isInsideSchema = true;
				globalElementLevel = getLevel()+1;
				xsd.setSchemaUri(uri);
				xsd.setSchemaLocalName(localName);
				xsd.setSchemaQName(qName);
				xsd.setSchemaAttributes(attributes);
				xsd.setPrefixNamespace(prefixNamespace.getPrefixNamespaces());
			}	
		}
		
		private void endSchemaElement(String uri, String localName) {
			if (!isInsideSchema) return;
			// The level check ensures that only the closing tag of the schema element itself ends
			// schema state.
			if (getLevel() != globalElementLevel-1) return;
			if (isXsdSchema(uri, localName)) {
				isInsideSchema = false;
				globalElementLevel = -1;
			}	
		}
		
		private void addDepend(XsdGlobalElementName name) {
			// Standard schema types are never recorded as dependencies.
			if(name.isStandard()) return;
			if(!dependsGlobalElements.contains(name)) dependsGlobalElements.add(name);
		}
		
		private void processDerivedTypesandDepends(String uri, String localName, String qName, Attributes attributes) {
			if (!isInsideGlobalElement) return;
			if (isGlobalElement() && localName.equals("import")) return;
			// An extension makes the base a dependency and, when the base is non-standard, records
			// the current global element as derived from it.
			if (localName.equals("extension")) {
				XsdGlobalElementName netSuiteSchemaGlobalTypeName = getNetSuiteSchemaGlobalTypeName(attributes.getValue("base"));
				addDepend(netSuiteSchemaGlobalTypeName);
				if (!netSuiteSchemaGlobalTypeName.isStandard()) definitions.getDerivedTypes().putDerivedType(netSuiteSchemaGlobalTypeName, schemaElementName);
			}
			else {
				// The type attribute takes priority, resolved as a type name; ref is checked only
				// when type is absent and resolves as an element name.
				String value = attributes.getValue("type");
				if (Strings.isNullOrEmpty(value)) {
					value = attributes.getValue("ref");
					if (!Strings.isNullOrEmpty(value))	addDepend(getNetSuiteSchemaGlobalElementName(value));
				}	
				else {
					addDepend(getNetSuiteSchemaGlobalTypeName(value));
				}	
			}	
		}
		
		private void processRoot() {
			if(!isRoot()) return;
			xsd.setTargetNamespace(getTargetNamespace());
			definitions.setNetSuiteSchemaXsd(getTargetNamespace(), xsd);
		}

		@Override
		public void startElementImpl(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			startSchemaElement(uri, localName, qName, attributes);
			startGlobalElement(uri, localName, qName, attributes);
			processDerivedTypesandDepends(uri, localName, qName, attributes);
			// Runs after the state updates, so the start tag of the top-level child itself is
			// captured, because its builder was created just above.
			if (GEBuilder != null) {
				XmlElementUtils.startElementTag(GEBuilder, qName, attributes, prefixNamespace.getCurrentPrefixNamespaces());
			}
		}

		@Override
		public void endElementImpl(String uri, String localName, String qName)
				throws SAXException {
			// The closing tag is appended before endGlobalElement turns the builder into the
			// stored element and nulls it, so the stored markup includes it.
			if (GEBuilder != null) {
				XmlElementUtils.endElementTag(GEBuilder, qName);	
			}
			endSchemaElement(uri, localName);
			endGlobalElement(uri, localName, qName);	
		}

		@Override
		public void characters(char ch[], int start, int length)
				throws SAXException {
			if (GEBuilder != null) {
				String text = new String(ch, start, length);
				// Text is escaped because it is appended directly into the markup string.
				GEBuilder.append(StringEscapeUtils.escapeXml(text));
			}
		}
	}
}
