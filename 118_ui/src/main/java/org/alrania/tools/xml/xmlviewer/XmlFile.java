/*
 * Reads an XML file into a DOM document once, when the object is created. It hands out the file,
 * its name and the root element, and turns the document into indented text. Parsing and formatting
 * failures reach callers as IOException.
 */
package org.alrania.tools.xml.xmlviewer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.TransformerException;

import org.alrania.xml.XmlPrettyPrinter;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An XML document opened in the XML viewer: the file and its parsed content.
 */
public final class XmlFile {

    private final File file;
    /**
     * Parsed once in the constructor, so later changes to the file on disk are not seen.
     */
    private final Document document;

    /**
     * @throws IOException if the file cannot be read or is not well-formed XML
     */
    public XmlFile(File file) throws IOException {
        this.file = file;
        try {
            document = DomParser.parseFile(file, true);
        } catch (SAXException e) {
            // The parser's error is wrapped, with the file name added, so callers only have to
            // handle IOException.
            throw new IOException(file.getName() + " is not well-formed XML: " + e.getMessage(), e);
        }
    }

    public String getName() {
        return file.getName();
    }

    public File getFileObject() {
        return file;
    }

    public Element getRoot() {
        return document.getDocumentElement();
    }

    /**
     * The document laid out with one element a line.
     */
    public String toFormattedText() throws IOException {
        try {
            // Each nesting level is indented by two spaces, and formatting errors are wrapped as
            // IOException.
            return XmlPrettyPrinter.withIndent(2).prettyPrintToString(document);
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the given text, in UTF-8, to the given file.
     */
    public void saveFileAs(String content, File target) throws IOException {
        // Writes only the given text. It uses neither this object's file nor its document, and it
        // replaces any existing content of the target.
        Files.write(target.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
