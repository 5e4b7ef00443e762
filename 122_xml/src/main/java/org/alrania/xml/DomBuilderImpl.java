package org.alrania.xml;

import java.io.Writer;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * An implementation for {@link DomBuilder}. As a quick design note, each time
 * this builder adds a child it returns a new child builder to operate on the
 * same DOM document, this time with the current node as the new child.
 * <p>
 * This implementation is package private.
 */
class DomBuilderImpl implements DomBuilder
{
    private final Document document;
    private final Element element;

    /**
     * Constructs a root builder.
     *
     * @param document The document the elements are built into
     * @param name Name of the document element
     */
    public DomBuilderImpl(Document document, String name)
    {
        // The document itself is the parent, so this first element becomes the document element; a
        // Document accepts only one element child.
        this(document, name, document);
    }

    /**
     * Constructs a child builder. Recursively, builders are constructed when an
     * element is created.
     */
    private DomBuilderImpl(Document document, String name, Node parent) throws
            DomBuilderException
    {
        try
        {
            this.document = document;
            // An illegal element name makes createElement throw DOMException, which is rethrown
            // unchecked.
            element = document.createElement(name);
            parent.appendChild(element);
        }
        catch (DOMException e)
        {
            throw new DomBuilderException(e);
        }
    }

    @Override
    public void addAttribute(String name, String value)
    {
        try
        {
            element.setAttribute(name, value);
        }
        catch (DOMException e)
        {
            throw new DomBuilderException(e);
        }
    }

    @Override
    public DomBuilder addChild(String name)
    {
        // The new builder shares this document but targets the child, while this builder keeps its
        // own element, so siblings can be added later.
        return new DomBuilderImpl(document, name, element);
    }

    @Override
    public void addValue(String value)
    {
        try
        {
            // Each call appends one more text node instead of replacing text, so repeated calls
            // join in call order.
            final Text text = document.createTextNode(value);
            element.appendChild(text);
        }
        catch (DOMException e)
        {
            throw new DomBuilderException(e);
        }
    }

    @Override
    public void writeXml(Writer writer)
    {
        new XmlFileWriter().write(document, writer);
    }

    @Override
    public Document getDocument()
    {
        return document;
    }
}
