package org.alrania.xml;

import java.io.File;
import java.io.Reader;

import org.w3c.dom.Element;

/**
 * Superclass to perform SAX or DOM XML file processing. Instances are
 * acquired through either {@link #getDomExtractor()} or
 * {@link #getSaxExtractor()}.
 */
public abstract class RootNodeExtractor
{

    /**
     * Created lazily, one per kind, and shared by all callers; only read and written inside the
     * synchronized getters.
     */
    private static RootNodeExtractor domImplementation;
    private static RootNodeExtractor saxImplementation;

    /**
     * The main entry point for processing XML.
     *
     * @param xml the XML file
     * @return an XML element in the DOM
     * @throws org.alrania.xml.KongaXmlException if the XML cannot be read
     * or parsed
     */
    public abstract Element extractRoot(File xml) throws KongaXmlException;

    /**
     * The main entry point for processing XML giving it an already built {@link
     * java.io.Reader}.
     *
     * @param xml the reader of XML data
     * @return an XML Element in the DOM
     * @throws org.alrania.xml.KongaXmlException if the XML cannot be read
     * or parsed
     */
    public abstract Element extractRoot(Reader xml) throws KongaXmlException;

    /**
     * @return a DOM based implementation
     * @see RootNodeExtractor#extractRoot(File)
     */
    public static synchronized RootNodeExtractor getDomExtractor()
    {
        // synchronized makes check and assignment atomic, so concurrent first calls still create a
        // single instance.
        if (domImplementation == null)
        {
            domImplementation = new DomRootNodeExtractor();
        }
        return domImplementation;
    }

    /**
     * @return a SAX based implementation
     * @see RootNodeExtractor#extractRoot(File)
     */
    public static synchronized RootNodeExtractor getSaxExtractor()
    {
        if (saxImplementation == null)
        {
            saxImplementation = new SaxRootNodeExtractor();
        }
        return saxImplementation;
    }
}
