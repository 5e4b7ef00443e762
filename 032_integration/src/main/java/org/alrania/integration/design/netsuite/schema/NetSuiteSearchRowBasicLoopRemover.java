/*
 * Re-serializes an XML fragment through a SAX handler, dropping the maxOccurs attribute from each
 * "element" element that is not nested inside another "element". Everything else is copied, with
 * text escaped again. For example, an outer element with maxOccurs="unbounded" loses the
 * attribute, while an "element" inside its complexType keeps its own maxOccurs.
 */
package org.alrania.integration.design.netsuite.schema;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetSuiteSearchRowBasicLoopRemover {

    /**
     * Wraps any SAXException from parsing in ConnectorNetSuiteDefinitionError, which callers need
     * not declare.
     */
    public static String removeLoop(String xml) {
        try {
            return removeImpl(xml);
        } catch (final SAXException e) {
            throw new ConnectorNetSuiteDefinitionError(e);
        }
    }

    public static String removeImpl(String xml) throws SAXException {
        final Handler h = new Handler();
        SaxParsers.parseString(xml, h, false);
        return h.sb.toString();
    }

    private static class Handler extends DefaultHandler {

        StringBuilder sb = new StringBuilder();

        private static final String elementName = "element";
        private static final String maxOccursName = "maxOccurs";
        /**
         * Depth of the outermost open "element", or -1 while none is open. It is reset when that
         * element closes, so the next outermost one is picked up.
         */
        private int elementLevel = -1;
        private int level = 0;

        private boolean isElement(String qName) {
            return XmlQName.getLocalName(qName).equals(elementName);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {

            level++;
            // level is raised before the check, so the root element sits at depth 1.
            if ((elementLevel < 0) && isElement(qName)) {
                elementLevel = level;
            }

            // Any start tag at that depth loses maxOccurs; deeper tags keep all their attributes.
            if (elementLevel == level) {
                XmlElementUtils.startElementTagExcludingAttribute(sb, qName, attrs, maxOccursName);
            } else {
                XmlElementUtils.startElementTagExcludingAttribute(sb, qName, attrs, null);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {

            XmlElementUtils.endElementTag(sb, qName);

            // Compared before level is lowered, so the match happens on the closing tag of the
            // same outermost element.
            if (elementLevel == level) {
                elementLevel = -1;
            }

            level--;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {

            final String text = new String(ch, start, length);
            // Text is escaped again because SAX delivers it unescaped.
            sb.append(StringEscapeUtils.escapeXml(text));
        }
    }
}
