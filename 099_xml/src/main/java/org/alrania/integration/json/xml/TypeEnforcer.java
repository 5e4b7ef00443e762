/*
 * Makes an XSD agree with the xsi:type attributes used in a sample XML file. A SAX pass over the
 * XML records each element that has a non-empty xsi:type. It stores the element's path of local
 * names with that type value in knownTypes. A DOM pass over the XSD then builds the same kind of
 * path from nested element declarations and overwrites the type attribute wherever a recorded path
 * matches. The XSD file is rewritten in place only if some type actually differed.
 */
package org.alrania.integration.json.xml;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.XmlFileWriter;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Copies the xsi:type values found in an XML file onto the matching element
 * declarations of an XSD.
 */
final class TypeEnforcer {

    /**
     * Maps an element path string to the xsi:type value seen for it; if a path repeats, the latest
     * occurrence wins.
     */
    private Map<String, String> knownTypes;

    public void enforceTypes(File xmlFile, File xsdFile) throws XsdGeneratorException, IOException {
        // Reset at the start of each call so that results of an earlier call never carry into this
        // one.
        knownTypes = Maps.newHashMap();
        collectPathsToKnownTypes(xmlFile);
        updateXsdIfNecessary(xsdFile);
    }

    private void collectPathsToKnownTypes(final File xmlFile) throws XsdGeneratorException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(true);
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            // The handler is an inner class and fills knownTypes of this instance.
            parser.parse(xmlFile, new KnownStringsPathCollector());
        }
        catch (ParserConfigurationException e) {
            throw new XsdGeneratorException(e);
        }
        catch (SAXException e) {
            throw new XsdGeneratorException(e);
        }
        catch (IOException e) {
            throw new XsdGeneratorException(e);
        }
    }

    private void updateXsdIfNecessary(File xsdFile) throws XsdGeneratorException, IOException {
        // With no xsi:type in the XML there is nothing to apply, so the XSD is not even parsed.
        if (knownTypes.isEmpty()) {
            return;
        }
        XsdChanger xsdChanger = new XsdChanger(knownTypes);
        xsdChanger.checkXsd(xsdFile);
    }

    private class KnownStringsPathCollector extends DefaultHandler {

        private final ElementPath path = new ElementPath();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Paths use local names, so namespace prefixes in the XML do not affect matching.
            path.push(localName);
            // Looked up by qualified name, so only attributes written with the literal prefix xsi
            // are found.
            String typeAttributeValue = attributes.getValue("xsi:type");
            if (StringUtils.isNotEmpty(typeAttributeValue)) {
                knownTypes.put(path.get(), typeAttributeValue);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Popping keeps the path in step with nesting, so a sibling gets the parent's path
            // plus its own name.
            path.pop();
        }
    }

    private static class XsdChanger {

        private final Map<String, String> elementTypes;

        /**
         * Set when a type attribute is added or altered; save uses it to decide whether to write
         * the file.
         */
        private boolean changed;
        private ElementPath elements;

        private XsdChanger(Map<String, String> elementTypes) {
            this.elementTypes = elementTypes;
        }

        public void checkXsd(File xsdFile) throws XsdGeneratorException, IOException {
            Document doc = init(xsdFile);
            Element schemaRoot = doc.getDocumentElement();
            traverse(schemaRoot);
            save(doc, xsdFile);
        }

        private Document init(File xsdFile) throws XsdGeneratorException {
            try {
                // Reset on every check, so a reused changer starts with an empty path and a
                // cleared flag.
                changed = false;
                elements = new ElementPath();
                return DomParser.parseFile(xsdFile, true);
            }
            catch (Exception e) {
                throw new XsdGeneratorException(e);
            }
        }

        private void traverse(Element schemaElement) {
            // Only element declarations add a path segment. Wrapper nodes such as complexType or
            // sequence are descended through without one, so a schema path lines up with the XML
            // element path.
            boolean changablePathElement = "element".equals(schemaElement.getLocalName());
            if (changablePathElement) {
                elements.push(schemaElement.getAttribute("name"));
                checkElement(schemaElement);
            }
            for (Iterator iterator = Elements.under(schemaElement).iterator(); iterator.hasNext();) {
                Element child = (Element) iterator.next();
                traverse(child);
            }
            if (changablePathElement) {
                elements.pop();
            }
        }

        private void checkElement(Element schemaElement) throws DOMException {
            String path = elements.get();
            String knownType = elementTypes.get(path);
            if (knownType != null) {
                String currentType = schemaElement.getAttribute("type");
                // An absent type attribute reads as the empty string through DOM, so adding a type
                // also counts as a change.
                if (!knownType.equals(currentType)) {
                    changed = true;
                }
                // Written unconditionally; when the values are equal this leaves the document as
                // it was.
                schemaElement.setAttribute("type", knownType);
            }
        }

        private void save(Document doc, File xsdFile) throws IOException {
            // A schema with no differing types is not written back.
            if (changed) {
                XmlFileWriter xmlFileWriter = new XmlFileWriter();
                xmlFileWriter.write(doc, xsdFile);
            }
        }
    }
}
