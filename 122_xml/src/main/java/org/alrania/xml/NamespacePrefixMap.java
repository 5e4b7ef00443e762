package org.alrania.xml;

import com.google.common.base.Objects;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Map;

/**
 * Maps namespace prefixes to namespace URIs and back. This class is not
 * thread safe.
 */
public final class NamespacePrefixMap {

    /**
     * Index map from URIs to prefixes.
     */
    private final Multimap<String, String> uriToPrefix = HashMultimap.create();

    /**
     * Index Map from prefixes to URIs.
     */
    private final Map<String, String> prefixToUri = Maps.newHashMap();

    /**
     * The default namespace URI.
     */
    private String defaultNamespace;

    /**
     * Adds add prefix to namespace mapping. If the prefix is empty (or null),
     * it will be treated as the default namespace.
     *
     * @param prefix prefix to add
     * @param namespaceUri URI that the prefix maps to
     */
    public void add(String prefix, String namespaceUri) {
        boolean defaultNs = false;
        // An empty or null prefix always sets the default namespace, even to null or empty; only a
        // non-empty URI enters the maps.
        if (prefix == null || prefix.length() == 0) {
            prefix = "";
            defaultNamespace = namespaceUri;
            defaultNs = true;
        }
        if (namespaceUri == null || namespaceUri.length() <= 0) {
            // Only an explicit prefix must have a URI; the default namespace may be cleared with
            // an empty one.
            if (!defaultNs) {
                throw new IllegalArgumentException("A prefix cannot be mapped to an empty namespace URI.");
            }
        } else {
            // A prefix maps to one URI, replaced on re-add, while one URI may collect several
            // prefixes.
            String oldUri = prefixToUri.put(prefix, namespaceUri);
            if (oldUri != null) {
                uriToPrefix.remove(oldUri, prefix);
            }
            uriToPrefix.put(namespaceUri, prefix);
        }
    }

    /**
     * @param prefix prefix to get the namespace URI for
     *
     * @return The namespace URI mapped to the prefix, null if prefix is not
     * mapped.
     */
    public String getNamespaceURI(String prefix) {
        // The default namespace is stored under the empty prefix, so getNamespaceURI("") returns
        // it when it was non-empty.
        return prefixToUri.get(prefix);
    }

    /**
     * @param namespaceUri The namespace URI to get prefixes for
     *
     * @return All prefixes mapped to the given namespace URI
     */
    public Collection<String> getPrefixes(String namespaceUri) {
        return uriToPrefix.get(namespaceUri);
    }

    /**
     * @param namespaceUri namespace URI to check
     *
     * @return true if <tt>namespaceUri</tt> is the default namespace URI.
     */
    public boolean isDefaultNamespace(String namespaceUri) {
        // Objects.equal treats two nulls as equal, so null counts as default when no default is
        // set.
        return Objects.equal(namespaceUri, defaultNamespace);
    }

    /**
     * @return The default namespace.
     */
    public String getDefaultNamespace() {
        return defaultNamespace;
    }

    /**
     * Convert a qualified name into an expanded name using this map to do the
     * conversion.
     *
     * @param qName Qualified name
     *
     * @return The expanded representation of given qualified name
     */
    public ExpandedName expand(QualifiedName qName, XmlNameFactory factory) {
        String ns;
        String prefix = qName.getPrefix();
        // Empty prefix means the default namespace; an unmapped prefix passes a null namespace to
        // the factory.
        if (prefix.length() == 0) {
            ns = defaultNamespace;
        } else {
            ns = getNamespaceURI(prefix);
        }
        return factory.newExpandedName(ns, qName.getLocalName());
    }

    /**
     * Convert an expanded name into a qualified name using this map to do the
     * conversion.
     *
     * @param expanded expanded name
     *
     * @return The qualified representation of given expanded name
     */
    public QualifiedName collapse(ExpandedName expanded, XmlNameFactory factory) {
        return factory.newQualifiedName(getPrefix(expanded.getNamespace()), expanded.getLocalName());
    }

    /**
     * Get the prefix mapped to a namespace URI in this map, if exists.
     *
     * @param namespaceUri Namespace URI
     *
     * @return An empty string for an empty or the default namespace URI,
     * otherwise one of the available prefixes. Note that there may be more
     * than one mapping for the same URI.
     */
    private String getPrefix(String namespaceUri)
    {
        String prefix;
        // The namespace must be non-null; an empty one means no namespace and gets no prefix.
        if (namespaceUri.length() == 0 || namespaceUri.equals(defaultNamespace))
        {
            prefix = "";
        }
        else
        {
            prefix = aPrefix(namespaceUri);
        }
        return prefix;
    }

    /**
     * Get a valid prefix from the prefix mapped to an URI in this map. Empty string if there is no prefixes for
     * the given URI.
     * @param namespaceUri Namespace URI
     *
     * @return One of the prefixes mapped to the URI, or an empty string
     */
    private String aPrefix(String namespaceUri)
    {
        String prefix;
        Collection<String> prefixes = uriToPrefix.get(namespaceUri);
        if (prefixes.isEmpty())
        {
            // An unmapped URI also gets an empty prefix, so its collapsed name looks unprefixed.
            prefix = "";
        }
        else
        {
            // With several prefixes for one URI, the one returned follows hash order, not the
            // order they were added.
            prefix = prefixes.iterator().next();
        }
        return prefix;
    }
}
