/*
 * Wraps an XmlFileWriter set to indent, so all layout is left to that writer's
 * whitespace-stripping transform. Files are first parsed into a DOM by DomParser and then written
 * out. Nodes are written straight to a string, and the writer's unchecked wrapper exception is
 * unwrapped back to TransformerException for callers.
 */
package org.alrania.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.TransformerException;

import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Lays out XML with one element a line, indented by a fixed number of spaces a level.
 */
public final class XmlPrettyPrinter {

    private final XmlFileWriter writer = new XmlFileWriter();

    /**
     * @param indent spaces per nesting level
     */
    public XmlPrettyPrinter(int indent) {
        // The indent is fixed at construction; the writer is private, so it cannot change later.
        writer.setIndentNumber(indent);
    }

    public static XmlPrettyPrinter withIndent(int indent) {
        return new XmlPrettyPrinter(indent);
    }

    /**
     * Writes the XML of {@code input}, laid out, to {@code output}.
     *
     * @throws SAXException if {@code input} is not well-formed XML
     * @throws IOException if a file cannot be read or written
     */
    public void prettyPrint(File input, File output) throws SAXException, IOException {
        writer.write(DomParser.parseFile(input, true), output);
    }

    /**
     * @return the XML of {@code node}, laid out; {@code node} is not changed
     *
     * @throws TransformerException if the node cannot be written
     */
    public String prettyPrintToString(Node node) throws TransformerException {
        final StringWriter out = new StringWriter();
        try {
            writer.write(node, out);
        } catch (DomBuilderException e) {
            // Only a TransformerException cause is unwrapped; any other DomBuilderException is
            // rethrown unchanged.
            if (e.getCause() instanceof TransformerException) {
                throw (TransformerException) e.getCause();
            }
            throw e;
        }
        return out.toString();
    }
}
