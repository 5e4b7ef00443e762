package org.alrania.xml;

import java.io.Closeable;
import java.io.IOException;
import java.util.Comparator;

import org.alrania.lang.StringConverter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;

/**
 * Miscellaneous utility methods for XML.
 */
public final class KongaXmlUtils {

    /** Namespace attribute tag. */
    public static final String NAMESPACE = "namespace";

    /** XML processing instruction declaring UTF-8 text. */
    public static final String UTF_8_PROCESSING_INSTRUCTION = ""
                                                              + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /** Sort expanded names by their local name. */
    public static final Comparator<ExpandedName> SORT_EXPANDED_NAME_BY_LOCAL_PART
            = new Comparator<ExpandedName>() {
                @Override
                public int compare(ExpandedName o1, ExpandedName o2) {
                    // Case-insensitive: "Item" and "item" compare as equal, so this comparator is
                    // not consistent with equals.
                    return o1.getLocalName().compareToIgnoreCase(o2.getLocalName());
                }
            };

    /**
     * Recursively remove whitespace-only text nodes below the given node.
     *
     * @param node the node to remove white-space
     */
    public static void removeWhitespace(Node node) {
        final NodeList children = node.getChildNodes();
        // Walks backwards because the NodeList is live: removing child i shifts later indices, and
        // going down keeps unvisited ones in place.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            final Node child = children.item(i);
            if (child instanceof Text) {
                final Text textNode = (Text) child;
                // trim drops chars up to U+0020, so spaces, tabs and newlines count as empty while
                // a non-breaking space does not. CDATA sections are Text too and are removed the
                // same way.
                final String textData = textNode.getData().trim();
                if (textData.isEmpty()) {
                    node.removeChild(child);
                }
            }
            else {
                // Elements and other non-text nodes are recursed into; a node with no children
                // ends the recursion at once.
                removeWhitespace(child);
            }
        }
    }

    /**
     * @param attributes the attributes to check the value of
     * @param attributeTag the name of the attribute to check
     *
     * @return true if the attribute value is "true" or "1", false in all
     * other cases.
     */
    public static boolean isTrue(Attributes attributes,
            String attributeTag) {
        final String value = attributes.getValue(attributeTag);
        return isTrue(value);
    }

    /**
     * @param attributeTag the value to check
     *
     * @return true if the value is "true" or "1", false in all other cases.
     */
    public static boolean isTrue(String attributeTag) {
        // Exact, case-sensitive match: "TRUE", " true" and "yes" give false, and null gives false
        // because equals is called on the literal.
        return ("true".equals(attributeTag)) || ("1".equals(attributeTag));
    }

    /**
     * @param e the element whose value is checked
     *
     * @return true if the text value of the element is "true" or "1"
     */
    public static boolean isTrue(Element e) {
        // An element with no text child yields null, which counts as false.
        return isTrue(KongaXmlUtils.getElementValue(e));
    }

    /**
     * Perform a visit on every element in the list.
     *
     * @param list A list of {@link Element}s
     * @param visitor visitor to perform on each element
     */
    public static void visitElements(NodeList list, ElementVisitor visitor) {
        final int length = list.getLength();
        for (int i = 0; i < length; i++) {
            final Node node = list.item(i);

            //ignore non-element nodes
            if (!(node instanceof Element)) { continue; }
            visitor.visit((Element) node);
        }
    }

    /**
     * Find an Element child of a specified node with a given name.
     *
     * @param parent containing node
     * @param name a name of the element to find
     *
     * @return first matching element found, otherwise <tt>null</tt>
     */
    public static Element getFirstElementChildOfName(
            Node parent, String name) {
        for (Element e : Elements.under(parent)) {
            // getNodeName is the qualified name, so a prefixed element matches only when the
            // prefix is part of name.
            if (name.equals(e.getNodeName())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Recover the character data content from within <tt>element</tt>. Note
     * that this method will only return the value of the first Text child of
     * the specified {@code element}. It does not concatenate mixed content.
     *
     * @param element Element with child Text DOM Node
     * @param converter when processing the string value
     *
     * @return The value found inside the specified element ({@code null} if not
     * found)
     */
    public static <V> V getElementValue(
            Element element,
            StringConverter<V> converter) {
        // Only direct children are scanned and the first Text child wins; text split by a comment
        // is cut at its first part.
        for (Node child : NodeListIterator.children(element)) {
            if (child instanceof Text) {
                final String value = child.getNodeValue();
                // The converter gets the raw value, untrimmed.
                return converter.apply(value);
            }
        }
        return null;
    }

    /**
     * Recover the character data content from within <tt>e</tt>.
     *
     * @param e Element with Text DOM Node
     *
     * @return The value found inside the specified element ({@code null} if not
     * found)
     */
    public static String getElementValue(Element e) {
        return getElementValue(e, StringConverter.IDENTITY);
    }

    /**
     * Recover the character data content from within the first descendant
     * element of <tt>parent</tt> with the given name.
     *
     * @param parent Element containing a child Element with Text DOM Node
     * @param childName contains character data we want
     * @param converter when processing the string value
     *
     * @return The value found inside the specified element ({@code null} if not
     * found)
     */
    public static <V> V getChildElementValue(
            Element parent,
            String childName,
            StringConverter<V> converter) {

        // Searches all descendants, so a matching grandchild counts; the first in document order
        // wins.
        final NodeList list = parent.getElementsByTagName(childName);
        if (list.getLength() > 0) {
            // getElementsByTagName yields only elements, so the cast holds.
            final Element child = (Element) list.item(0);
            return getElementValue(child, converter);
        }
        else {
            return null;
        }
    }

    /**
     * Recover the character data content from within the first descendant
     * element of <tt>parent</tt> with the given name.
     *
     * @param parent Element containing a child Element with Text DOM Node
     * @param childName contains character data we want
     *
     * @return The value found inside the specified element ({@code null} if not
     * found)
     */
    public static String getChildElementValue(Element parent, String childName) {
        return getChildElementValue(parent, childName, StringConverter.IDENTITY);
    }

    /**
     * Simple utility method for closing a closeable, printing any exception
     * instead of throwing it.
     *
     * @param closeable the closeable to close, may be {@code null}
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException e) {
                // Close failures are only printed to standard error; the caller cannot react to
                // them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-constructible.
     */
    private KongaXmlUtils() {
        // Private so the utility class cannot be instantiated.
        super();
    }
}
