/*
 * Adapts the index-based DOM NodeList to Iterator by moving a cursor from zero to the list's
 * length. children wraps a node's child list so it can be used in a for-each loop. The iterator is
 * read-only.
 */
package org.alrania.xml;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Iterates the nodes of a {@link NodeList} in order.
 */
public final class NodeListIterator implements Iterator<Node> {

    private final NodeList list;
    /**
     * Next position to return; it starts at 0 and only grows.
     */
    private int index;

    public NodeListIterator(NodeList list) {
        this.list = list;
    }

    /**
     * @param parent a node
     *
     * @return the child nodes of {@code parent}, of every node type, for a for-each loop
     */
    public static Iterable<Node> children(final Node parent) {
        // Each call of iterator() fetches the child list again and starts at 0, so the same
        // Iterable can be looped over more than once.
        return new Iterable<Node>() {
            @Override
            public Iterator<Node> iterator() {
                return new NodeListIterator(parent.getChildNodes());
            }
        };
    }

    @Override
    public boolean hasNext() {
        // The length is read on every call, so it is the list's size at that moment rather than
        // when iteration began.
        return index < list.getLength();
    }

    @Override
    public Node next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.item(index++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
