/*
 * Trims a SearchRowBasic global element down to the columns the user selected. With no selected
 * object or no search rows the XML is returned untouched. When the element has no columns an empty
 * string comes back, which the schema builder then skips. Otherwise a SAX handler rewrites the
 * XML. It keeps every ancestor of the first "element" depth and, at that depth, only the "element"
 * entries that are selected columns, or customFieldList when custom fields are selected, with
 * their contents.
 */
package org.alrania.integration.design.netsuite.schema;

import java.util.Set;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.adapter.NetSuiteObjects;
import org.alrania.integration.design.netsuite.adapter.NetSuiteSelectedObject;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchRowPropertyies;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * SearchRowBasicのGlobalElementsから不要なelementsを削除する
 * 選択されたColumnがない場合、<SearchRowBasic>のGlobalElementsをEmpty(GlobalElements自体を出力しない)にする
 *
 */
public class NetSuiteSearchRowBasicTransformer {

    /**
     * Null when no object is selected, in which case transform passes the XML through.
     */
    private final NetSuiteSelectedObject selectObject;


    public NetSuiteSearchRowBasicTransformer(NetSuiteObjects objects) {
        selectObject = objects.getNetSuiteSelectedObject();
    }

    public String transform(String elementName, String xml) {
        if(hasSearchRows()) {
            return transformImpl(elementName, xml);
        }
        return xml;
    }

    private boolean hasSearchRows() {
        if(selectObject == null) {
            return false;
        }
        return selectObject.hasSearchRows();
    }

    private String transformImpl(String elementName, String xml) {

        try {
            final NetSuiteSearchRowPropertyies properties = selectObject.getNetSuiteSearchRowPropertyies();

            if (!properties.hasColumns(elementName)) {
                /* Columnがない場合は出力しない */
                return "";
            }
            // The handler gets the selected field names for this element and whether custom fields
            // are selected for it.
            final Handler h = new Handler(properties.getFields(elementName), properties.hasCustomFields(elementName));
            SaxParsers.parseString(xml, h, false);
            return h.sb.toString();
        } catch (final SAXException e) {
            throw new ConnectorNetSuiteDefinitionError(e);
        }
    }

    /**
     * Only start and end tags are written; character data is not copied because characters() is
     * not overridden.
     */
    private static class Handler extends DefaultHandler {

        private final Set<String> selectedColumns;
        private final boolean hasCustomFields;

        StringBuilder sb = new StringBuilder();

        private static final String elementName = "element";
        /**
         * Depth of the first "element" tag seen; it stays fixed afterwards, so later entries are
         * filtered only at that same depth.
         */
        private int elementLevel = -1;
        private int level = 0;
        /**
         * Set by the last tag opened at elementLevel and inherited by everything nested under it.
         */
        private boolean shouldWrite = true;

        private Handler(Set<String> columns, boolean hasCustomFields) {
            selectedColumns = columns;
            this.hasCustomFields = hasCustomFields;
        }

        private boolean isElement(String qName) {
            return XmlQName.getLocalName(qName).equals(elementName);
        }

        private boolean shouldWriteSchema() {
            // Tags shallower than elementLevel are always written. So is everything before the
            // first "element", since elementLevel is still -1 and shouldWrite starts true.
            return (shouldWrite || (level < elementLevel));
        }

        private boolean isSelectedColumn(String name) {
            if (selectedColumns.contains(name)) {
                return true;
            }
            // customFieldList is kept only if custom fields were selected, even though it is not
            // in the column set.
            if (hasCustomFields && "customFieldList".equals(name)) {
                return true;
            }
            return false;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {

            level++;
            if ((elementLevel < 0) && isElement(qName)) {
                elementLevel = level;
            }

            if (elementLevel == level) {
                if (isElement(qName)) {
                    // Example: with selected columns {"email"} and no custom fields, an element
                    // named "email" sets shouldWrite true. One named "phone" sets it false,
                    // dropping its start tag, contents and end tag. Non-"element" tags at this
                    // depth are always written.
                    shouldWrite = isSelectedColumn(attrs.getValue("name"));
                } else {
                    shouldWrite = true;
                }
            }

            if (shouldWriteSchema()) {
                XmlElementUtils.startElementTag(sb, qName, attrs);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {

            // Checked before level drops, so each end tag follows the same decision as its start
            // tag and the output stays balanced.
            if (shouldWriteSchema()) {
                XmlElementUtils.endElementTag(sb, qName);
            }

            level--;
        }
    }
}
