/*
 * Two shared immutable factories differ only in whether checkPart applies the XML naming rules.
 * Both turn a null or empty namespace or prefix into the empty string, so stored names hold no
 * nulls. The string-parsing methods split the text at the first brace or colon and then call the
 * two-part methods, so every name passes the same checks. The private Expanded and Qualified
 * classes hold the parts and compare equal to any implementation of their interface.
 */
package org.alrania.xml;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

import org.w3c.dom.Node;

/**
 * Creates {@link ExpandedName}s and {@link QualifiedName}s.
 * <p>
 * An expanded name prints as {@code {namespace}localName}, or as the local name alone when it
 * has no namespace; {@link #newExpandedName(String)} reads that form back. A qualified name
 * prints as {@code prefix:localName}, or as the local name alone when it has no prefix.
 * <p>
 * The {@link #conforming()} factory accepts only names that are legal in XML with namespaces
 * (a local name or prefix is a non-empty name without a colon) and throws
 * {@link IllegalArgumentException} for others. The {@link #nonConforming()} factory takes any
 * text, for names that come from other sources such as JSON or a database. Names from either
 * factory are equal when their parts are equal.
 */
public final class XmlNameFactory {

    /**
     * Stateless apart from the flag, so a single instance of each kind is shared.
     */
    private static final XmlNameFactory CONFORMING = new XmlNameFactory(true);
    private static final XmlNameFactory NON_CONFORMING = new XmlNameFactory(false);

    private final boolean conforming;

    private XmlNameFactory(boolean conforming) {
        this.conforming = conforming;
    }

    /**
     * @return the factory that checks names against the XML naming rules
     */
    public static XmlNameFactory conforming() {
        return CONFORMING;
    }

    /**
     * @return the factory that takes names as they are
     */
    public static XmlNameFactory nonConforming() {
        return NON_CONFORMING;
    }

    /**
     * @param namespace namespace URI; {@code null} or empty for no namespace
     * @param localName local part
     *
     * @return the expanded name
     */
    public ExpandedName newExpandedName(String namespace, String localName) {
        // A null namespace becomes "", so the printed form and equality treat null and empty the
        // same.
        checkPart(localName, "local name");
        return new Expanded(Strings.nullToEmpty(namespace), localName);
    }

    /**
     * @param expandedName a name as {@code {namespace}localName} or a plain local name
     *
     * @return the expanded name
     */
    public ExpandedName newExpandedName(String expandedName) {
        // Example: "{urn:a}item" splits at index 6 into namespace "urn:a" and local name "item",
        // and "{}item" gives an empty namespace. Text that starts with a brace but has no closing
        // one is taken whole as the local name, which the conforming check then judges.
        if (expandedName.startsWith("{")) {
            final int end = expandedName.indexOf('}');
            if (end > 0) {
                return newExpandedName(expandedName.substring(1, end), expandedName.substring(end + 1));
            }
        }
        return newExpandedName("", expandedName);
    }

    /**
     * @param node an element or attribute node
     *
     * @return the expanded name of {@code node}; the node name is the local name when the node
     * was built without namespace support
     */
    public ExpandedName newExpandedName(Node node) {
        // getLocalName is null for nodes created without namespace support, such as by
        // createElement, so the whole node name is used instead.
        final String localName = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
        return newExpandedName(node.getNamespaceURI(), localName);
    }

    /**
     * @param prefix namespace prefix; {@code null} or empty for none
     * @param localName local part
     *
     * @return the qualified name
     */
    public QualifiedName newQualifiedName(String prefix, String localName) {
        checkPart(localName, "local name");
        // An empty prefix skips the check, since having no prefix is allowed.
        if (!Strings.isNullOrEmpty(prefix)) {
            checkPart(prefix, "prefix");
        }
        return new Qualified(Strings.nullToEmpty(prefix), localName);
    }

    /**
     * @param qualifiedName a name as {@code prefix:localName} or a plain local name
     *
     * @return the qualified name
     */
    public QualifiedName newQualifiedName(String qualifiedName) {
        // Splits at the first colon: "x:item" gives prefix "x" and local name "item", ":item"
        // gives no prefix, and "a:b:c" gives prefix "a" and local name "b:c", which only the
        // non-conforming factory accepts.
        final int colon = qualifiedName.indexOf(':');
        if (colon < 0) {
            return newQualifiedName("", qualifiedName);
        }
        return newQualifiedName(qualifiedName.substring(0, colon), qualifiedName.substring(colon + 1));
    }

    private void checkPart(String part, String what) {
        // Both factories reject null; only the conforming one also rejects a colon or anything
        // ElementNameSanitizer does not accept.
        if (part == null) {
            throw new IllegalArgumentException("The " + what + " is null.");
        }
        if (conforming && (part.indexOf(':') >= 0 || !ElementNameSanitizer.isValid(part))) {
            throw new IllegalArgumentException("Not a legal XML " + what + ": \"" + part + "\"");
        }
    }

    private static final class Expanded implements ExpandedName {

        private static final long serialVersionUID = 1L;

        private final String namespace;
        private final String localName;

        Expanded(String namespace, String localName) {
            this.namespace = namespace;
            this.localName = localName;
        }

        @Override
        public String getNamespace() {
            return namespace;
        }

        @Override
        public String getLocalName() {
            return localName;
        }

        /**
         * Accepts any ExpandedName implementation and compares the parts as strings, so a name
         * from either factory equals any name with the same namespace and local name.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ExpandedName)) {
                return false;
            }
            final ExpandedName other = (ExpandedName) obj;
            return namespace.equals(other.getNamespace()) && localName.equals(other.getLocalName());
        }

        @Override
        public int hashCode() {
            // Hashes the same two parts that equals compares, so the two stay consistent.
            return Objects.hashCode(namespace, localName);
        }

        @Override
        public String toString() {
            return namespace.isEmpty() ? localName : "{" + namespace + "}" + localName;
        }
    }

    private static final class Qualified implements QualifiedName {

        private static final long serialVersionUID = 1L;

        private final String prefix;
        private final String localName;

        Qualified(String prefix, String localName) {
            this.prefix = prefix;
            this.localName = localName;
        }

        @Override
        public String getPrefix() {
            return prefix;
        }

        @Override
        public String getLocalName() {
            return localName;
        }

        @Override
        public boolean equals(Object obj) {
            // Like Expanded.equals, it compares parts with any QualifiedName implementation.
            if (!(obj instanceof QualifiedName)) {
                return false;
            }
            final QualifiedName other = (QualifiedName) obj;
            return prefix.equals(other.getPrefix()) && localName.equals(other.getLocalName());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(prefix, localName);
        }

        @Override
        public String toString() {
            return prefix.isEmpty() ? localName : prefix + ":" + localName;
        }
    }
}
