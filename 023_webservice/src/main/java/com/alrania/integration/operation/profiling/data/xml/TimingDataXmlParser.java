/*
 * Parses XML text into a TimingData tree. The root element becomes the top node, and each
 * element's attributes become its attribute map. Its child elements, in document order, become its
 * children through the same recursive step.
 */
package com.alrania.integration.operation.profiling.data.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.alrania.integration.operation.profiling.data.TimingData;

/**
 * Reads the timing data of a profiled operation from the XML text the server sends.
 */
public final class TimingDataXmlParser {

    /**
     * Only the static method is meant to be used, so no instances are made.
     */
    private TimingDataXmlParser() {
    }

    public static TimingData parseXmlAsString(String xml) throws IOException, SAXException,
            ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Together with the next line, the text can't declare or pull in entities; a document with
        // a DOCTYPE makes parse throw SAXException.
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // The builder is not namespace-aware, since the factory's default is left as it is.
        Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        return toTimingData(root);
    }

    private static TimingData toTimingData(Element element) {
        // LinkedHashMap keeps the attributes in the order NamedNodeMap lists them.
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        NamedNodeMap nodes = element.getAttributes();
        for (int i = 0; i < nodes.getLength(); i++) {
            attributes.put(nodes.item(i).getNodeName(), nodes.item(i).getNodeValue());
        }
        List<TimingData> children = new ArrayList<TimingData>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only element nodes become children; text, comments and other nodes are dropped, so
            // element text content is not kept.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                children.add(toTimingData((Element) child));
            }
        }
        // getTagName gives the name as written, including any prefix.
        return new TimingData(element.getTagName(), attributes, children);
    }
}
