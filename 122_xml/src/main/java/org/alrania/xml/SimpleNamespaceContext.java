/*
 * Answers XPath namespace lookups from a NamespacePrefixMap filled through add. The xml and xmlns
 * prefixes are checked first, so their fixed bindings win over anything added for them. Lookups in
 * both directions reject null arguments with IllegalArgumentException, as the NamespaceContext
 * contract requires.
 */
package org.alrania.xml;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * A {@link NamespaceContext} of explicitly added prefix to namespace URI mappings, for
 * evaluating XPath expressions with prefixes.
 */
public final class SimpleNamespaceContext implements NamespaceContext {

    private final NamespacePrefixMap map = new NamespacePrefixMap();

    /**
     * @param prefix prefix used in expressions; empty for the default namespace
     * @param namespaceUri namespace URI the prefix stands for
     */
    public void add(String prefix, String namespaceUri) {
        map.add(prefix, namespaceUri);
    }

    @Override
    public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            throw new IllegalArgumentException("prefix is null");
        }
        if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            return XMLConstants.XML_NS_URI;
        }
        if (XMLConstants.XMLNS_ATTRIBUTE.equals(prefix)) {
            return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }
        final String uri = map.getNamespaceURI(prefix);
        // An unbound prefix yields the empty namespace URI rather than null; for example,
        // getNamespaceURI("p") before any add("p", ...) returns "".
        return uri == null ? XMLConstants.NULL_NS_URI : uri;
    }

    @Override
    public String getPrefix(String namespaceUri) {
        // When a URI has several prefixes, the one the iterator yields first is returned; when it
        // has none, the result is null.
        final Iterator<String> prefixes = getPrefixes(namespaceUri);
        return prefixes.hasNext() ? prefixes.next() : null;
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceUri) {
        if (namespaceUri == null) {
            throw new IllegalArgumentException("namespaceUri is null");
        }
        if (XMLConstants.XML_NS_URI.equals(namespaceUri)) {
            return Collections.singleton(XMLConstants.XML_NS_PREFIX).iterator();
        }
        if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespaceUri)) {
            return Collections.singleton(XMLConstants.XMLNS_ATTRIBUTE).iterator();
        }
        final Collection<String> prefixes = map.getPrefixes(namespaceUri);
        // Wrapped so that callers cannot remove mappings through the iterator.
        return Collections.unmodifiableCollection(prefixes).iterator();
    }
}
