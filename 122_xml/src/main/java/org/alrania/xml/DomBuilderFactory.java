package org.alrania.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Factory for creating {@link DomBuilder}s.
 *
 * @see DomBuilder
 */
public final class DomBuilderFactory
{
    /**
     * Non constructible.
     */
    private DomBuilderFactory()
    {
        // Throwing here also stops reflective instantiation, not only calls from inside the class.
        throw new UnsupportedOperationException();
    }

    /**
     * Creates a new {@link DomBuilder} with {@code name} as its document
     * element.
     *
     * @param name A name to be set as the document element
     *
     * @return A document builder
     *
     * @throws DomBuilderException If no new {@link DomBuilder} could be
     * created
     */
    public static DomBuilder newBuilder(String name) throws
            DomBuilderException
    {
        try
        {
            // Each call builds a fresh empty Document, so builders from separate calls never share
            // a tree; the name becomes its document element.
            return new DomBuilderImpl(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(),
                    name
            );
        }
        catch (ParserConfigurationException e)
        {
            // A parser configuration failure is rethrown unchecked, so callers need not declare
            // it.
            throw new DomBuilderException(
                    "Failed to create a DomBuilder instance.",
                    e
            );
        }
    }
}
