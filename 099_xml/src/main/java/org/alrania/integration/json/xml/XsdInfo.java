/*
 * Parses an XSD once with SAX and keeps two lookups keyed by element path. One holds the simple
 * type of each element declaration that has a type attribute. The other is the set of element
 * paths that declare an attribute named simple, which marks them as simple arrays.
 * XmlToJsonGenerator queries both with its own ElementPath while streaming XML, so paths here are
 * built the same way, from the name attributes of nested element declarations.
 */
package org.alrania.integration.json.xml;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.alrania.xml.XmlNameFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XSD for lookup of simple types and simple arrays.
 */
final class XsdInfo {

    private final Map<String, XsdSimpleType> types = Maps.newHashMap();
    private final Set<String> simpleArrayPaths = Sets.newHashSet();

    public XsdInfo(File xsdFile) throws Exception {
        SAXParser parser = createParser();
        parser.parse(xsdFile, new SAXHandler());
    }

    /**
     * Not validating; namespace awareness is needed so that localName holds the unprefixed tag.
     */
    private SAXParser createParser() throws ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newSAXParser();
    }

    /**
     * Provides the type defined in the XSD for the given element. Always falls
     * back to a default, "xs:string".
     *
     * @param path the element path to look up
     * @return the type in the XSD or the fallback type
     */
    public XsdSimpleType lookupType(ElementPath path) {
        String key = path.get();
        XsdSimpleType type = types.get(key);
        if (type == null) {
            type = XsdSimpleType.STRING; // the fallback is remembered for later lookups
            types.put(key, type);
        }
        return type;
    }

    public boolean isSimpleArray(ElementPath path) {
        return simpleArrayPaths.contains(path.get());
    }

    private class SAXHandler extends DefaultHandler {

        private final ElementPath elements = new ElementPath();

        private final XmlNameFactory nameFactory = XmlNameFactory.nonConforming();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Both tests use local names, so the schema's namespace prefix does not matter; other
            // tags such as complexType add nothing to the path.
            if (localName.equals("element")) {
                processElementDefinition(attributes);
            }
            else if (localName.equals("attribute")) {
                checkSimpleArrayPath(attributes);
            }
        }

        private void processElementDefinition(Attributes attributes) {
            String elementName = attributes.getValue("name");
            // Pushed even when there is no type, so nested declarations get the full path;
            // endElement pops it.
            elements.push(elementName);
            String typeAttr = attributes.getValue("type");
            if (typeAttr != null) {
                storeType(typeAttr);
            }
        }

        private void storeType(String typeAttr) {
            // Only the local part of the type reference is matched. Unknown names, including
            // user-defined types, are stored as STRING.
            String type = nameFactory.newQualifiedName(typeAttr).getLocalName();
            XsdSimpleType valueType = XsdSimpleType.fromSchemaTypeName(type);
            if (valueType == null) {
                valueType = XsdSimpleType.STRING;
            }
            String path = elements.get();
            types.put(path, valueType);
        }

        private void checkSimpleArrayPath(Attributes attributes) {
            String nameAttrValue = attributes.getValue("name");
            // An attribute declaration named simple marks the enclosing element's path as a simple
            // array.
            if ("simple".equals(nameAttrValue)) {
                simpleArrayPaths.add(elements.get());
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (localName.equals("element")) {
                elements.pop();
            }
        }
    }
}
