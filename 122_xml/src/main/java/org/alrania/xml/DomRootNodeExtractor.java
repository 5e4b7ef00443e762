/*
 * Parses XML from a file or a reader into an in-memory DOM and returns its document element. Each
 * call builds a new DocumentBuilder from a newly configured factory, so calls share no parser
 * state. Parse errors, read errors and parser-setup errors are each rethrown as KongaXmlException
 * with their own message.
 */
package org.alrania.xml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * In-memory DOM implementation of {@link RootNodeExtractor}.
 *
 * @see RootNodeExtractor#getDomExtractor()
 * @see RootNodeExtractor#getSaxExtractor()
 */
final class DomRootNodeExtractor extends RootNodeExtractor {

    /**
     * {@inheritDoc}
     */
    @Override
    public Element extractRoot(File xml) throws KongaXmlException {
        try {
            // SAXException means the content is not well-formed, and IOException means the file
            // could not be read.
            return getDomBuilder().parse(xml).getDocumentElement();
        }
        catch (SAXException e) {
            throw new KongaXmlException("Failed to parse the specified XML file.", e);
        }
        catch (IOException e) {
            throw new KongaXmlException("Failed to read the specified XML file.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element extractRoot(Reader xml) throws KongaXmlException {
        try {
            // When the InputSource has a character stream, the parser reads characters from it, so
            // the reader's decoding decides the text rather than any encoding named in the XML
            // declaration.
            InputSource input = new InputSource(xml);
            return getDomBuilder().parse(input).getDocumentElement();
        }
        catch (SAXException e) {
            throw new KongaXmlException("Failed to parse the specified XML.", e);
        }
        catch (IOException e) {
            throw new KongaXmlException("Failed to read the specified XML.", e);
        }
    }

    private DocumentBuilder getDomBuilder() throws KongaXmlException {
        try {
            // A new builder is made on each call because a DocumentBuilder is not thread safe,
            // while getDomExtractor hands out one shared instance.
            return getDomBuilderFactory().newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            throw new KongaXmlException("Failed to create the DOM parser.", e);
        }
    }

    /**
     * Returns a namespace aware DOM builder factory that does not resolve
     * external entities or external DTDs.
     */
    private DocumentBuilderFactory getDomBuilderFactory() throws ParserConfigurationException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setNamespaceAware(true);
        // setFeature throws ParserConfigurationException if the parser implementation does not
        // support a feature, and getDomBuilder turns that into KongaXmlException.
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builderFactory;
    }
}
