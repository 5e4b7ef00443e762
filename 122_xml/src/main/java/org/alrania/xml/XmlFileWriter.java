/*
 * Serializes DOM nodes with a JAXP identity Transformer and always declares UTF-8. Both write
 * methods share transform, which either writes the given node unchanged or writes a
 * whitespace-stripped deep copy with indenting turned on. The file variant opens and closes its
 * own stream and reports failures as IOException. The Writer variant leaves the writer to the
 * caller and reports failures as the unchecked DomBuilderException. A new Transformer is made for
 * each write.
 */
package org.alrania.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a DOM document or node as UTF-8 XML.
 * <p>
 * By default the text is written as the DOM holds it. With {@link #setIndentNumber} the
 * whitespace-only text of the DOM is dropped and the elements are laid out one a line,
 * indented by that many spaces a level; the DOM passed in is not changed.
 */
public final class XmlFileWriter {

    /**
     * Output property key, in the {namespace}name form JAXP uses for non-standard properties, that
     * sets the number of indent spaces.
     */
    private static final String INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

    /**
     * Spaces per nesting level; negative to write the DOM as it is.
     */
    private int indentNumber = -1;

    public void setIndentNumber(int indentNumber) {
        this.indentNumber = indentNumber;
    }

    /**
     * Writes {@code node} to {@code file}, replacing what it held.
     *
     * @throws IOException if the file cannot be written
     */
    public void write(Node node, File file) throws IOException {
        // The stream is closed in finally, so a failed transform does not leave the file open, and
        // the exception message names the file.
        final OutputStream out = new FileOutputStream(file);
        try {
            transform(node, new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException("Failed to write XML to " + file, e);
        } finally {
            out.close();
        }
    }

    /**
     * Writes {@code node} to {@code writer}, which stays open.
     *
     * @throws DomBuilderException if the node cannot be written
     */
    public void write(Node node, Writer writer) {
        try {
            transform(node, new StreamResult(writer));
        } catch (TransformerException e) {
            throw new DomBuilderException("Failed to write XML.", e);
        }
    }

    private void transform(Node node, StreamResult result) throws TransformerException {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        Node source = node;
        // Any value from 0 up turns indenting on. With 0 the elements still go one per line but
        // with no leading spaces; with 4, each level adds four spaces.
        if (indentNumber >= 0) {
            // A copy loses its whitespace, so the indenting transformer starts from a clean tree.
            source = node.cloneNode(true);
            KongaXmlUtils.removeWhitespace(source);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(INDENT_AMOUNT, String.valueOf(indentNumber));
        }
        transformer.transform(new DOMSource(source), result);
    }
}
