/*
 * Runs a caller's DefaultHandler over XML from a string, file or stream. Every entry point builds
 * an InputSource and ends in the four-argument parse, which creates a new factory on each call.
 * The package-private overloads let KongaSaxParser pass a prepared InputSource and the doctype
 * setting.
 */
package org.alrania.xml.sax;

import com.google.common.io.InputSupplier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a SAX {@link DefaultHandler} over XML text, a file or a stream. With
 * {@code namespaceAware} false, handlers get the names as written in {@code qName} and an empty
 * local name and namespace URI.
 */
public final class SaxParsers {

    private SaxParsers() {
        throw new UnsupportedOperationException();
    }

    public static void parseString(String xml, DefaultHandler handler, boolean namespaceAware)
            throws SAXException {
        try {
            parse(new InputSource(new StringReader(xml)), handler, namespaceAware);
        } catch (IOException e) {
            // Reading a string cannot fail.
            throw new SAXException(e);
        }
    }

    public static void parseFile(File file, DefaultHandler handler, boolean namespaceAware)
            throws SAXException, IOException {
        // The file URI is the system ID, so the parser opens the file and resolves relative
        // references from its location.
        parse(new InputSource(file.toURI().toString()), handler, namespaceAware);
    }

    /**
     * Opens a stream from {@code input}, parses it and closes it.
     */
    public static void parseInput(InputSupplier<? extends InputStream> input, DefaultHandler handler,
            boolean namespaceAware) throws SAXException, IOException {
        // Obtained outside the try block, so a failing getInput leaves nothing to close.
        final InputStream in = input.getInput();
        try {
            parse(new InputSource(in), handler, namespaceAware);
        } finally {
            in.close();
        }
    }

    static void parse(InputSource source, DefaultHandler handler, boolean namespaceAware)
            throws SAXException, IOException {
        // Delegates with DOCTYPE refusal off.
        parse(source, handler, namespaceAware, false);
    }

    /**
     * With {@code refuseDoctype} true, a document that declares a DOCTYPE is refused.
     */
    static void parse(InputSource source, DefaultHandler handler, boolean namespaceAware,
            boolean refuseDoctype) throws SAXException, IOException {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // Set before newSAXParser, which takes the factory's settings when the parser is created.
        factory.setNamespaceAware(namespaceAware);
        try {
            // The DOCTYPE feature is set to the given value, on or off, for every parse.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", refuseDoctype);
            factory.newSAXParser().parse(source, handler);
        } catch (ParserConfigurationException e) {
            // Configuration failures are reported as a SAXException, so callers handle them the
            // same way as parse errors.
            throw new SAXException(e);
        }
    }
}
