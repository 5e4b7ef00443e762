package org.alrania.xml;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Set;

/**
 * Non-thread safe collection for expanded names.
 */
public final class ExpandedNameBag {

    /**
     * Maps a namespace URI to a list of Expanded Names.
     */
    private final Multimap<String, ExpandedName> uriToExpandedName =
            HashMultimap.create();

    /**
     * Maps lexical name to a list of Expanded Names.
     */
    private final Multimap<String, ExpandedName> localNameToExpandedName =
            HashMultimap.create();

    /**
     * Adds a given name to the internal collection.
     *
     * @param name - An Expanded Name instance.
     */
    public void add(ExpandedName name) {
        // Each name is indexed twice, by URI and by local name; both indexes must stay in step.
        // HashMultimap keeps each pair once, so re-adding an equal name changes nothing.
        uriToExpandedName.put(name.getNamespace(), name);
        localNameToExpandedName.put(name.getLocalName(), name);
    }

    /**
     * Add all names specified in array <tt>names</tt> to the map.
     *
     * @param names The array containing the expanded names
     */
    public void addAll(ExpandedName[] names) {
        for (ExpandedName name : names) {
            add(name);
        }
    }

    /**
     * Converts a name to an expanded name and adds it.
     *
     * @param name String local name
     * @param factory Naming factory
     */
    public void add(String name, XmlNameFactory factory) {
        add(factory.newExpandedName(name));
    }

    /**
     * Converts a list of names to expanded names and adds them.
     *
     * @param names Iterable of String names
     * @param factory Naming factory
     */
    public void addAll(Iterable<String> names, XmlNameFactory factory) {
        for (String localName : names) {
            add(localName, factory);
        }
    }

    /**
     * @return The namespaces contained within this bag
     */
    public String[] getNamespaces() {
        final Set<String> names = uriToExpandedName.keySet();
        // Order follows hash order and is not stable across additions.
        return names.toArray(new String[names.size()]);
    }

    /**
     * @return total number of namespaces in internal map
     */
    public int getNumberOfNamespaces() {
        return uriToExpandedName.keySet().size();
    }

    /**
     * @return total number of expanded names in internal map
     */
    public int getNumberOfNames() {
        // Counts pairs in the URI index; since duplicate pairs are kept once, each distinct name
        // counts once.
        return uriToExpandedName.size();
    }

    /**
     * @return the expanded names in the specified namespace
     */
    public ExpandedName[] getNamesFromNamespace(String namespace) {
        // Multimap get returns an empty collection, never null, for an unknown namespace, so the
        // result is then an empty array.
        final Collection<ExpandedName> l = uriToExpandedName.get(namespace);
        return l.toArray(new ExpandedName[l.size()]);
    }

    /**
     * @param name - An Expanded name to lookup
     *
     * @return boolean Whether this bag contains a given name ({@code true}) or
     * not ({@code false})
     */
    public boolean contains(ExpandedName name) {
        String namespace = name.getNamespace();
        // Only the URI index is consulted; membership rests on the equals of ExpandedName.
        return uriToExpandedName.containsEntry(namespace, name);
    }

    /**
     * @return the expanded names with the same lexical name
     */
    public ExpandedName[] getNamesFromLocalName(String lexicalName) {
        final Collection<ExpandedName> l = localNameToExpandedName.get(
                lexicalName);
        return l.toArray(new ExpandedName[l.size()]);
    }

    /**
     * @param local The local name to check for
     *
     * @return Whether this bag contains this name ({@code true}) or not ({@code false})
     */
    public boolean containsLocalName(String local) {
        // An absent key yields an empty view, so no null check is needed.
        return !localNameToExpandedName.get(local).isEmpty();
    }
}
