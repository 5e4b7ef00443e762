/*
 * Parses the whole file with a namespace-aware SAX parser. The handler records only the first
 * start element, and once parsing ends without error, validate turns that element's namespace URI
 * and local name into an ExpandedName.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a sample XML file through to the end, so a file that is not well-formed XML fails, and
 * reports the name of its root element.
 */
final class XmlParser
{
    private final File file;


    XmlParser(final File file)
    {
        this.file = file;
    }


    /**
     * @return the namespace-qualified name of the root element
     * @throws Exception if the file cannot be read or is not well-formed XML
     */
    ExpandedName validate()
        throws Exception
    {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // Needed for startElement to receive the namespace URI and local name; without it they may
        // be empty.
        factory.setNamespaceAware(true);
        // External entities and external DTDs are not loaded, so parsing reads only the given
        // file.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        final SAXParser parser = factory.newSAXParser();
        final RootNameHandler handler = new RootNameHandler();
        // The parse runs to the end of the document, so a well-formedness error anywhere, even
        // after the root, throws.
        parser.parse(file, handler);
        return XmlNameFactory.conforming().newExpandedName(handler.namespace, handler.localName);
    }


    private static final class RootNameHandler extends DefaultHandler
    {
        private String namespace;
        private String localName;


        @Override
        public void startElement(final String uri, final String localName, final String qName,
            final Attributes attributes)
        {
            // Only the first element, the root, is recorded; later elements leave the fields
            // alone.
            if (this.localName == null)
            {
                this.namespace = uri;
                this.localName = localName;
            }
        }
    }
}
