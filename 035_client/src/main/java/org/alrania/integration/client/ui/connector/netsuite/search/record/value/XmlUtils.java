/*
 * Appends XML fragments to a StringBuilder owned by the caller: self-closing elements, text
 * elements with escaped content, and start tags that carry attributes or namespace declarations.
 * No method returns text; each one writes at the end of the builder. Callers build a document by
 * calling these in document order and closing each start tag with endElementTag themselves.
 * Element names, attribute names, prefixes and namespace URIs are written exactly as given. Only
 * element text and attribute values pass through StringEscapeUtils.escapeXml.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.base.Strings;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class XmlUtils {
    /**
     * Writes an element with no content in self-closing form, for example "item" gives <item/>.
     */
    public static void ShortElement(StringBuilder builder, String elemName) {
        builder.append('<').append(elemName).append("/>");
    }

    /**
     * A null or empty value gives a self-closing element rather than an empty start/end pair. For
     * example, "" gives <name/>, while "a&b" gives <name>a&amp;b</name>.
     */
    public static void ElementValue(StringBuilder builder, String elemName, String value) {
        if (Strings.isNullOrEmpty(value))
            ShortElement(builder, elemName);
        else {
            startElementTag(builder, elemName);
            builder.append(StringEscapeUtils.escapeXml(value));
            endElementTag(builder, elemName);
        }
    }

    public static void startElementTag(StringBuilder builder, String elemName) {
        builder.append('<').append(elemName).append('>');
    }

    public static void endElementTag(StringBuilder builder, String elemName) {
        builder.append('<').append('/').append(elemName).append('>');
    }

    /**
     * Writes exactly one attribute inside the start tag, for example ("item", "id", "7") gives
     * <item id="7">.
     */
    public static void startElementTagAttribute(StringBuilder builder, String elemName, String attributeName, String attributeValue) {
        builder.append('<').append(elemName);
        addAttribute(builder, attributeName, attributeValue);
        builder.append('>');
    }

    public static void startElementTagPrefixNamespaceDef(StringBuilder builder, String elemName, Map<String, String> prefixNamespaceMap) {
        builder.append('<').append(elemName);
        addPrefixNamespaceMapDef(builder, prefixNamespaceMap);
        builder.append('>');
    }

    /**
     * A null map adds nothing, so the tag comes out bare. Declarations appear in the map's own
     * iteration order.
     */
    private static void addPrefixNamespaceMapDef(StringBuilder builder, Map<String, String> prefixNamespaceMap) {
        if (prefixNamespaceMap == null)
            return;
        for (Map.Entry<String, String> prefixAndNamespace : prefixNamespaceMap.entrySet()) {
            addPrefixNamespaceDef(builder, prefixAndNamespace.getKey(), prefixAndNamespace.getValue());
        }
    }

    /**
     * A null or empty prefix gives a default declaration xmlns="uri", and any other prefix p gives
     * xmlns:p="uri". Neither the prefix nor the namespace is escaped.
     */
    private static void addPrefixNamespaceDef(StringBuilder builder, String prefix, String namespace) {
        builder.append(' ').append("xmlns");
        if (!Strings.isNullOrEmpty(prefix))
            builder.append(':').append(prefix);
        builder.append("=\"").append(namespace).append('"');
    }

    public static void startElementTagAttributes(StringBuilder builder, String elemName, Map<String, String> attrs) {
        builder.append('<').append(elemName);
        addAttributes(builder, attrs);
        builder.append('>');

    }

    /**
     * A null map gives a bare tag. Attributes follow the map's iteration order, so pass an ordered
     * map when the output order matters.
     */
    private static void addAttributes(StringBuilder builder, Map<String, String> attributes) {
        if (attributes == null)
            return;
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            addAttribute(builder, attribute.getKey(), attribute.getValue());
        }
    }

    public static void addAttribute(StringBuilder builder, String key, String value) {
        // Only the value is escaped and the key is written raw. For example, key "type" with value
        // "a<b" appends  type="a&lt;b" with a leading space.
        builder.append(' ').append(key).append("=\"").append(StringEscapeUtils.escapeXml(value)).append('"');
    }
}
