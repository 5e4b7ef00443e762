package org.alrania.xml;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Document;

/**
 * A fluent API to programmatically build a DOM {@link Document} after which
 * it can be written to XML.
 * <p>
 * A {@link DomBuilderFactory} is used to get an instance of this interface.
 *
 * @see DomBuilderFactory
 */
public interface DomBuilder
{
    /**
     * Add an attribute to the {@code currentNode}.
     *
     * @param name Name of the attribute to set
     * @param value Value of the attribute
     */
    public void addAttribute(String name, String value);

    /**
     * Add a new element node with the specified name and adopt it (sets its
     * parent). This element becomes the {@code currentNode} of the returned
     * builder, to which {@link #addAttribute} or {@link #addValue} may be
     * called.
     *
     * @param name Name of the new element node
     *
     * @return A builder for the new element
     */
    public DomBuilder addChild(String name);

    /**
     * Add a value to the {@code currentNode}.
     *
     * @param value Value to set
     */
    public void addValue(String value);

    /**
     * Writes the built DOM as XML to the specified writer.
     *
     * @param writer A {@link Writer} to write the XML with
     *
     * @throws IOException If an I/O exception occurs
     */
    public void writeXml(Writer writer) throws IOException;

    /**
     * @return The underlying DOM {@link Document} after building the node tree
     */
    public Document getDocument();
}
