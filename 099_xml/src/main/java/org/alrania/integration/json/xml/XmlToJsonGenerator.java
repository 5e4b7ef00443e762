/*
 * Streams an XML document through a SAX handler and writes an equivalent JSON document to a file.
 * convertToJson picks the output file, opens a JsonWriter shared with the handler, loads schema
 * information from the XSD, and then parses. The nested handler turns each start and end element
 * event into writer calls, using the schema information to pick scalar JSON types and to recognise
 * simple arrays. It keeps parallel stacks (element path, open JSON groups, child counters, array
 * modes) so that separators and closing brackets match the XML nesting.
 */
package org.alrania.integration.json.xml;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.alrania.json.ScalarValueType;
import org.alrania.xml.KongaXmlUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Converts from XML format to a JSON format.
 */
public final class XmlToJsonGenerator {

    /**
     * Schema information, replaced on each conversion and read by the handler for type and array
     * lookups.
     */
    private XsdInfo xsdInfo;

    /**
     * Set only while convertToJson runs; closeWriter resets it to null.
     */
    private JsonWriter writer;
    /**
     * Optional target; when null, the JSON goes next to the XML source.
     */
    private File outputFile;

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Returns the file written. The writer is opened before the try block, so a failure while
     * opening skips closeWriter, while any later failure still closes the writer. The parser is
     * namespace aware and validating.
     */
    public File convertToJson(File xmlSource, File xsdSource) throws Exception {
        File outFile = getOutputFile(xmlSource);
        openWriter(outFile);
        try {
            xsdInfo = new XsdInfo(xsdSource);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(xmlSource, new SaxHandler());
            return outFile;
        }
        finally {
            closeWriter();
        }
    }

    private File getOutputFile(File xmlSource) {
        if (outputFile != null) {
            return outputFile;
        }
        // For example, /data/order.xml yields /data/order.xml.json in the same directory.
        String name = xmlSource.getName() + ".json";
        return new File(xmlSource.getParent(), name);
    }

    private void openWriter(File outFile) throws IOException {
        writer = new JsonWriter();
        writer.open(outFile);
    }

    private void closeWriter() throws IOException {
        writer.close();
        // Clearing the field means each conversion must open its own writer.
        writer = null;
    }

    private final class SaxHandler extends DefaultHandler {

        /**
         * The path of open element names, used as the key for XSD lookups.
         */
        private final ElementPath elements = new ElementPath();
        /**
         * One entry for each open JSON array or object, innermost on top.
         */
        private final Stack<JsonGroup> parents = new Stack<JsonGroup>();
        /**
         * Each counter tracks how many children have been written into the matching group, which
         * decides whether a separator is needed.
         */
        private final Stack<Index> childIndeces = new Stack<Index>();

        /**
         * One mode per open element, pushed in startElementImpl and popped at the start of
         * endElement.
         */
        private final Stack<ArrayMode> arrays = new Stack<ArrayMode>();

        private boolean nilElement;
        /**
         * Non-null only while a scalar field element is open; null means the innermost open
         * element is a group.
         */
        private StringBuilder currentValue;
        private ScalarValueType valueType;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            try {
                startElementImpl(localName, attributes);
            }
            catch (IOException e) {
                // The IOException is wrapped so it can leave a callback that may throw only
                // SAXException or unchecked exceptions.
                throw new JsonWriterException(e);
            }
        }

        /**
         * The attributes array and object take precedence in that order; any other element is
         * treated as a scalar field.
         */
        private void startElementImpl(String localName, Attributes attributes) throws IOException {
            elements.push(localName);
            nilElement = false;
            valueType = null;
            currentValue = null;

            ArrayMode arrayMode = ArrayMode.NOT_ARRAY;
            if (isArray(attributes)) {
                if (xsdInfo.isSimpleArray(elements)) {
                    arrayMode = ArrayMode.SIMPLE;
                }
                else {
                    arrayMode = ArrayMode.NORMAL;
                }
                startGroup(localName, JsonGroup.ARRAY);
            }
            else if (isObject(attributes)) {
                startGroup(localName, JsonGroup.OBJECT);
            }
            else {
                startField(attributes);
            }
            // The mode is pushed last, so startGroup above still peeks at the enclosing element's
            // mode.
            arrays.push(arrayMode);
        }

        private void startGroup(String name, JsonGroup group) throws IOException {

            if (parents.isEmpty()) {
                writer.openGroup(group);
            }
            else {
                Index childIndex = childIndeces.peek();
                // Every child except the first in its group is preceded by a separator.
                if (!childIndex.isFirst()) {
                    writer.insertFieldOrItemSeparator();
                }
                // Inside a simple array, each child group is wrapped in an object keyed by the
                // element name, giving an item like {"name": [ ... ]}; endElementImpl closes the
                // wrapper.
                if (arrays.peek() == ArrayMode.SIMPLE) {
                    writer.openGroup(JsonGroup.OBJECT);
                    writer.openField(name);
                }
                JsonGroup parent = parents.peek();
                if (parent == JsonGroup.ARRAY) {
                    writer.openGroup(group);
                }
                else if (parent == JsonGroup.OBJECT) {
                    writer.openFieldGroup(name, group);
                }
            }
            parents.push(group);
            childIndeces.push(new Index());
        }

        private boolean isArray(Attributes attributes) {
            return KongaXmlUtils.isTrue(attributes, "array");
        }

        private boolean isObject(Attributes attributes) {
            return KongaXmlUtils.isTrue(attributes, "object");
        }

        private void startField(Attributes attributes) {
            nilElement = isNilValue(attributes);
            // The element has already been pushed, so the lookup uses its full path.
            valueType = xsdInfo.lookupType(elements).getJsonType();
            currentValue = new StringBuilder();
        }

        private boolean isNilValue(Attributes attributes) {
            return KongaXmlUtils.isTrue(attributes, "xsi:nil");
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            try {
                // Popping first lets endElementImpl peek at the enclosing element's mode, the same
                // one startGroup saw.
                arrays.pop();
                endElementImpl(localName);
                elements.pop();
            }
            catch (IOException e) {
                throw new JsonWriterException(e);
            }
        }

        private void endElementImpl(String name) throws IOException {

            // The emptiness check covers closing the root, where nothing encloses it.
            boolean closingSimpleArray = !arrays.isEmpty() && arrays.peek() == ArrayMode.SIMPLE;

            // A pending value means the element was a scalar field; otherwise it closes the
            // innermost group.
            if (currentValue != null) {
                Index childIndex = childIndeces.peek();
                if (!childIndex.isFirst()) {
                    writer.insertFieldOrItemSeparator();
                }
                JsonGroup parent = parents.peek();
                if (parent == JsonGroup.ARRAY) {
                    // In a simple array, a scalar item is written as a one-field object keyed by
                    // the element name rather than as a bare value.
                    if (closingSimpleArray) {
                        if (nilElement) {
                            writer.writeNullObject(name);
                        }
                        else {
                            writer.writeScalarObject(name, valueType, currentValue.toString());
                        }
                    }
                    else {
                        if (nilElement) {
                            writer.writeNullArrayItem();
                        }
                        else {
                            writer.writeScalarArrayItem(valueType, currentValue.toString());
                        }
                    }
                }
                else {
                    if (nilElement) {
                        writer.writeNullField(name);
                    }
                    else {
                        writer.writeScalarField(name, valueType, currentValue.toString());
                    }
                }
                // The written field counts as a child, so the next sibling gets a separator.
                childIndex.add();
                currentValue = null;
            }
            else {
                // The closing bracket goes on its own line at the outer indentation.
                writer.newLine();
                writer.decreaseIndent();
                writer.writeIndent();
                JsonGroup group = parents.pop();
                writer.closeGroup(group);
                // This closes the wrapper object that startGroup opened for an item of a simple
                // array.
                if (closingSimpleArray) {
                    writer.newLine();
                    writer.decreaseIndent();
                    writer.writeIndent();
                    writer.closeGroup(JsonGroup.OBJECT);
                }
                childIndeces.pop();

                // The closed group counts as one child of its parent; after the root closes, the
                // stack is empty.
                if (!childIndeces.isEmpty()) {
                    childIndeces.peek().add();
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // SAX may deliver one text value in several chunks, so they are appended.
            if (currentValue != null) { // no values in mixed content mode
                String s = new String(ch, start, length);
                currentValue.append(s);
            }
        }
    }

    /**
     * A mutable counter of the children written into one JSON group.
     */
    private static class Index {

        private int count = 0;

        public void add() {
            count++;
        }

        public boolean isFirst() {
            return count == 0;
        }

        @Override
        public String toString() {
            // Returns the count as a decimal string, for example "3".
            return count + "";
        }
    }
}
