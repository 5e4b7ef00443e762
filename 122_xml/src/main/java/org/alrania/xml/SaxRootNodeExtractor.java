/*
 * Streams the XML through a namespace-aware SAX parser whose handler builds a detached DOM Element
 * from the first start tag. The handler then throws a private exception that stops the parse at
 * once. extract treats catching that exception as success and returns the element the handler
 * stored. Every other parser, I/O or configuration failure becomes a KongaXmlException. A new
 * handler and parser are made for each call, so nothing is kept between calls.
 */
package org.alrania.xml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX implementation of {@link RootNodeExtractor}: it reads the XML only up to the start tag of
 * the root element, so a large file is not loaded. The element returned has the root's name,
 * namespace and attributes but no children.
 *
 * @see RootNodeExtractor#getSaxExtractor()
 */
final class SaxRootNodeExtractor extends RootNodeExtractor {

    @Override
    public Element extractRoot(File xml) throws KongaXmlException {
        // The file's URI becomes the system id, so the parser opens the file itself and can
        // resolve relative references against it.
        return extract(new InputSource(xml.toURI().toString()));
    }

    @Override
    public Element extractRoot(Reader xml) throws KongaXmlException {
        return extract(new InputSource(xml));
    }

    private Element extract(InputSource input) throws KongaXmlException {
        final RootHandler handler = new RootHandler();
        try {
            // A RootFound thrown by the handler is the normal outcome. It is caught before the
            // SAXException clause because it is itself a SAXException and would otherwise be
            // reported as a parse failure.
            newParserFactory().newSAXParser().parse(input, handler);
        } catch (RootFound found) {
            return handler.root;
        } catch (SAXException e) {
            throw new KongaXmlException("Failed to parse the specified XML.", e);
        } catch (IOException e) {
            throw new KongaXmlException("Failed to read the specified XML.", e);
        } catch (ParserConfigurationException e) {
            throw new KongaXmlException("Failed to create the SAX parser.", e);
        }
        // Reached only if the parse returns normally, that is, if startElement was never called.
        throw new KongaXmlException("The XML has no root element.");
    }

    /**
     * Namespace aware, and reads no external entities or DTDs, like the DOM extractor.
     */
    private static SAXParserFactory newParserFactory() throws ParserConfigurationException, SAXException {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory;
    }

    /**
     * Ends the parse once the root element has been read.
     */
    private static final class RootFound extends SAXException {
        private static final long serialVersionUID = 1L;
    }

    private static final class RootHandler extends DefaultHandler {

        /**
         * Set by the first startElement call, which is also the last because it ends the parse.
         */
        private Element root;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            final Document document;
            try {
                // A fresh Document owns the copy, so the element returned does not depend on the
                // SAX parse.
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            } catch (ParserConfigurationException e) {
                throw new SAXException(e);
            }
            // SAX reports "no namespace" as an empty string while DOM uses null, hence the
            // conversion. qName keeps any prefix, so the element prints as written.
            root = document.createElementNS(uri.isEmpty() ? null : uri, qName);
            for (int i = 0; i < attributes.getLength(); i++) {
                final String attributeUri = attributes.getURI(i);
                root.setAttributeNS(attributeUri.isEmpty() ? null : attributeUri, attributes.getQName(i),
                        attributes.getValue(i));
            }
            // Attaching the element makes it the document element of its owner Document.
            document.appendChild(root);
            // Throwing from the handler aborts parsing before any child content is read.
            throw new RootFound();
        }
    }
}
