/*
 * Builds, reads and writes the in-memory node tree as XML text. toXml walks the tree through the
 * private Output writer, which notes while escaping whether XML 1.1 is needed, so the declaration
 * is chosen only after the body is built. Both load variants parse through the private Handler. It
 * turns elements into nodes with a stack and gathers text elements into text values of the
 * enclosing node. store adds file handling around toXml, writing UTF-8 bytes to match the declared
 * encoding.
 */
package org.alrania.util.persist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A persistor tree kept in memory and written as XML, the format of the project files, settings
 * and caches. Each node is an element named after the node. String values are attributes of that
 * element; text values, and values whose key is not a valid attribute name, are
 * {@code <konga.string name="key">value</konga.string>} children, written before the child nodes.
 * For example:
 *
 * <pre>
 * &lt;Entity type="Database"&gt;
 *   &lt;konga.string name="DbTables"&gt;A,B&lt;/konga.string&gt;
 *   &lt;Header Name="x"/&gt;
 * &lt;/Entity&gt;
 * </pre>
 *
 * Line breaks, tabs and other control characters in values are written as character references,
 * so what is stored loads back unchanged. A document with control characters that XML 1.0 cannot
 * hold is written as XML 1.1.
 */
public final class XmlPersistor extends TreePersistor<XmlPersistor> {

    /**
     * This is the element name of a text value; the Handler treats an element with this name as a
     * value only when it is not the root.
     */
    static final String TEXT_ELEMENT = "konga.string";
    static final String TEXT_KEY = "name";

    private XmlPersistor(String name) {
        super(name);
    }

    public static XmlPersistor newRoot(String name) {
        return new XmlPersistor(name);
    }

    /**
     * Reads the stream as bytes, leaving the parser to detect the encoding from the declaration.
     * The system id lets the parser resolve relative references and name the file in its errors.
     */
    public static XmlPersistor load(File file) throws IOException, SAXException {
        InputStream in = new FileInputStream(file);
        try {
            InputSource source = new InputSource(in);
            source.setSystemId(file.toURI().toString());
            return parse(source);
        }
        finally {
            in.close();
        }
    }

    public static XmlPersistor load(String xml) throws SAXException {
        try {
            return parse(new InputSource(new StringReader(xml)));
        }
        catch (IOException e) {
            // Cannot happen when reading from a string.
            throw new SAXException(e);
        }
    }

    @Override
    XmlPersistor newNode(String name) {
        return new XmlPersistor(name);
    }

    /**
     * Replaces the values and children of target with copies of this node's. The target keeps its
     * name.
     */
    public void exportTo(XmlPersistor target) {
        if (target != this) {
            copyContentTo(target);
        }
    }

    public void store(File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(toXml().getBytes(StandardCharsets.UTF_8));
        }
        finally {
            out.close();
        }
    }

    public String toXml() {
        Output writer = new Output();
        writer.write(this, 0);
        // The version is decided only after the whole body is written, because Output sets
        // needsXml11 while escaping.
        return "<?xml version=\"" + (writer.needsXml11 ? "1.1" : "1.0") + "\" encoding=\"UTF-8\"?>\n" + writer.out;
    }

    private static XmlPersistor parse(InputSource source) throws IOException, SAXException {
        Handler reader = new Handler();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Makes the parser reject any document that has a DOCTYPE declaration, so no external
            // DTDs or entities are read.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(source, reader);
        }
        catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        return reader.root;
    }

    /**
     * Writes one node per call into a shared buffer, indenting two spaces per depth, and remembers
     * across the whole tree whether any value needs XML 1.1.
     */
    private static final class Output {

        private final StringBuilder out = new StringBuilder();
        private boolean needsXml11;

        void write(XmlPersistor node, int depth) {
            indent(depth);
            out.append('<').append(node.getName());
            // A node has a body if it has children or any value that goes into a text element;
            // otherwise it closes as an empty element.
            boolean hasBody = !node.children.isEmpty();
            // The first pass over the values writes attributes in insertion order and only notes
            // text values, which must wait until the start tag is closed.
            for (Map.Entry<String, String> entry : node.values.entrySet()) {
                if (isText(node, entry.getKey())) {
                    hasBody = true;
                }
                else {
                    out.append(' ').append(entry.getKey()).append("=\"");
                    escape(entry.getValue(), true);
                    out.append('"');
                }
            }
            if (!hasBody) {
                out.append("/>\n");
                return;
            }
            out.append(">\n");
            // The second pass writes the text values as text elements, in the same insertion
            // order, before any child node.
            for (Map.Entry<String, String> entry : node.values.entrySet()) {
                if (isText(node, entry.getKey())) {
                    indent(depth + 1);
                    out.append('<').append(TEXT_ELEMENT).append(' ').append(TEXT_KEY).append("=\"");
                    escape(entry.getKey(), true);
                    out.append("\">");
                    escape(entry.getValue(), false);
                    out.append("</").append(TEXT_ELEMENT).append(">\n");
                }
            }
            for (XmlPersistor child : node.children) {
                write(child, depth + 1);
            }
            indent(depth);
            out.append("</").append(node.getName()).append(">\n");
        }

        private static boolean isText(XmlPersistor node, String key) {
            // A key that cannot be an attribute name, such as "two words" or "1st", is written as
            // a text element even if it was put as a plain string, so it loads back marked as
            // text.
            return node.textKeys.contains(key) || !isAttributeName(key);
        }

        /**
         * Letters, digits, '_', '-' and '.', starting with a letter or '_'.
         */
        private static boolean isAttributeName(String key) {
            if (key.isEmpty() || !(Character.isLetter(key.charAt(0)) || key.charAt(0) == '_')) {
                return false;
            }
            for (int i = 1; i < key.length(); i++) {
                char c = key.charAt(i);
                if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.') {
                    return false;
                }
            }
            return true;
        }

        private void indent(int depth) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
        }

        /**
         * Inside attributes, line breaks and tabs are written as references because a parser
         * turns literal ones into spaces. Carriage returns, other control characters and the
         * characters XML 1.1 treats as line ends are always references.
         */
        private void escape(String value, boolean attribute) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '&':
                        out.append("&amp;");
                        break;
                    case '<':
                        out.append("&lt;");
                        break;
                    case '>':
                        out.append("&gt;");
                        break;
                    case '"':
                        // A double quote needs escaping only inside an attribute, which is
                        // delimited by double quotes.
                        out.append(attribute ? "&quot;" : "\"");
                        break;
                    // For example, "a\nb" is written as a&#10;b in an attribute, but with a
                    // literal line break inside a text element, where the parser keeps it.
                    case '\n':
                    case '\t':
                        if (attribute) {
                            reference(c);
                        }
                        else {
                            out.append(c);
                        }
                        break;
                    default:
                        if (c < 0x20 || (c >= 0x7F && c <= 0x9F) || c == 0x2028) {
                            // C0 controls other than tab, line feed and carriage return cannot
                            // appear in XML 1.0 even as references. So a value holding character 1
                            // becomes a&#1;b and the document is declared 1.1; the other escaped
                            // characters are allowed in both versions.
                            needsXml11 |= c < 0x20 && c != '\r';
                            reference(c);
                        }
                        else {
                            out.append(c);
                        }
                }
            }
        }

        private void reference(char c) {
            out.append("&#").append((int) c).append(';');
        }
    }

    /**
     * Builds the tree from SAX events. The stack holds the open nodes with the innermost on top,
     * and text and textKey are set only while inside a text element.
     */
    private static final class Handler extends DefaultHandler {

        private final Deque<XmlPersistor> nodes = new ArrayDeque<XmlPersistor>();
        private XmlPersistor root;
        private String textKey;
        private StringBuilder text;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // A text element at the root is read as an ordinary node, because there is no node yet
            // to hold the value.
            if (TEXT_ELEMENT.equals(qName) && !nodes.isEmpty()) {
                String key = attributes.getValue(TEXT_KEY);
                textKey = key == null ? "" : key;
                text = new StringBuilder();
                return;
            }
            // The first element becomes the root; every later one is appended to the innermost
            // open node, keeping document order.
            XmlPersistor node = nodes.isEmpty() ? newRoot(qName) : nodes.peek().createChild(qName);
            for (int i = 0; i < attributes.getLength(); i++) {
                // Attributes are read as plain strings; the parser has already turned character
                // references back into the characters they stand for.
                node.put(attributes.getQName(i), attributes.getValue(i), false);
            }
            if (root == null) {
                root = node;
            }
            nodes.push(node);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // The parser may deliver one element's text in several calls, so the pieces are
            // appended. Text outside text elements, such as indentation, is ignored.
            if (text != null) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (text != null) {
                // The value goes to the node that encloses the text element, marked as text. No
                // node is popped, since none was pushed for the text element.
                nodes.peek().put(textKey, text.toString(), true);
                text = null;
                return;
            }
            nodes.pop();
        }
    }
}
