/*
 * Copies the matching nodes of a NodeList into its own list once, in of, so later changes to a
 * live DOM list do not show here. It serves both as a NodeList for DOM-style callers and as an
 * Iterable of the narrower type for for-each loops.
 */
package org.alrania.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A snapshot of the nodes of a {@link NodeList} that are of one type; nodes of other types
 * (text, comments, attributes) are left out.
 *
 * @param <T> the node type kept
 */
public final class TypedNodeList<T extends Node> implements NodeList, Iterable<T> {

    private final List<T> nodes;

    private TypedNodeList(List<T> nodes) {
        this.nodes = nodes;
    }

    /**
     * @param list the nodes to select from, in their order
     * @param type the type of node to keep
     *
     * @return the nodes of {@code list} that are instances of {@code type}
     */
    public static <T extends Node> TypedNodeList<T> of(NodeList list, Class<T> type) {
        final List<T> nodes = new ArrayList<T>();
        for (int i = 0; i < list.getLength(); i++) {
            final Node node = list.item(i);
            // Filters by Java type, so asking for Element drops text and comment nodes. For
            // example, a list of element, text, element gives a length of 2.
            if (type.isInstance(node)) {
                nodes.add(type.cast(node));
            }
        }
        return new TypedNodeList<T>(nodes);
    }

    @Override
    public T item(int index) {
        // NodeList.item returns null for an index out of range rather than throwing.
        return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
    }

    @Override
    public int getLength() {
        return nodes.size();
    }

    @Override
    public Iterator<T> iterator() {
        // An unmodifiable view, so the snapshot cannot be changed through remove.
        return Collections.unmodifiableList(nodes).iterator();
    }
}
