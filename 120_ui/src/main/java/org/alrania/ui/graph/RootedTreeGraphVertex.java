/*
 * Builds a rooted tree from vertices that each hold one parent link (previous) and an
 * insertion-ordered set of child links (outgoing), plus a fixed user object. The constructor
 * either hangs a new vertex under a parent or splices it between a parent and one of its children.
 * connect and the disconnect methods update both sides of a link together, so a parent's child set
 * and each child's previous pointer stay in step. Vertex equality is the Object default here, so
 * links are tracked by identity.
 */
package org.alrania.ui.graph;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class RootedTreeGraphVertex<T> {
    private RootedTreeGraphVertex<T> previous;
    /**
     * LinkedHashSet keeps children in the order they were added and ignores adding the same vertex
     * twice.
     */
    private final LinkedHashSet<RootedTreeGraphVertex<T>> outgoing;

    public final T userObject;

    public RootedTreeGraphVertex(T userObject) {
        this(userObject, null, null);
    }

    /**
     * With next null, the vertex becomes the last child of previous, or a lone root when both are
     * null; otherwise it is spliced in, e.g. for A->C, new vertex x with (A, C) gives A->x->C, and
     * x goes to the end of A's child order because C is removed before x is added.
     */
    public RootedTreeGraphVertex(
            T userObject,
            RootedTreeGraphVertex<T> previous,
            RootedTreeGraphVertex<T> next
    ) throws IllegalConnectionException {
        this.userObject = userObject;
        this.previous = previous;
        this.outgoing = new LinkedHashSet<RootedTreeGraphVertex<T>>();

        if (next == null) {
            if (previous != null) {
                previous.addNextNode(this);
            }
            return;
        }

        // Insert this vertex between previous and next
        if (previous == null) {
            // Splicing above next with no parent is allowed only when next is a root; otherwise
            // next's old parent would still list it as a child.
            if (next.hasPreviousNode()) {
                throw new IllegalConnectionException();
            }
        } else {
            // Identity check: next must be a direct child of exactly this previous, or the splice
            // is refused.
            if (next.previous != previous) {
                throw new IllegalConnectionException();
            }
            // Next is dropped from the parent's children first, so after the splice it hangs only
            // under the new vertex.
            previous.removeNextNode(next);
            setPrevious(previous);
            previous.addNextNode(this);
        }

        next.setPrevious(this);
        addNextNode(next);
    }

    /**
     * Returns a copy, so callers cannot change the child set through it.
     */
    public List<RootedTreeGraphVertex<T>> getNextVertices() {
        return new ArrayList<RootedTreeGraphVertex<T>>(outgoing);
    }

    public RootedTreeGraphVertex<T> getPreviousVertex() {
        return previous;
    }

    public T getUserObject() {
        return userObject;
    }

    public List<T> getNextUserObjects() {
        List<T> objects = new ArrayList<T>();
        for (RootedTreeGraphVertex<T> vertex : outgoing) {
            objects.add(vertex.userObject);
        }
        return objects;
    }

    public T getPreviousUserObject() {
        return previous != null ? previous.userObject : null;
    }

    /**
     * True only for a direct parent or child link; siblings and grandparents give false, and a
     * null argument throws.
     */
    public boolean isConnectedTo(RootedTreeGraphVertex<T> other) {
        if (other == null) {
            throw new NullPointerException("other");
        }
        return previous == other || other.getPreviousVertex() == this;
    }

    /**
     * Does nothing when the two are already linked in either direction, including when other is
     * this vertex's parent; throws when other already has a different parent.
     */
    public void connect(RootedTreeGraphVertex<T> other) throws IllegalConnectionException {
        if (isConnectedTo(other)) {
            return;
        }
        if (other.getPreviousVertex() != null) {
            throw new IllegalConnectionException(
                "The second vertex is already connected to another vertex. It needs to be disconnected from that vertex first"
            );
        }
        addNextNode(other);
        other.setPrevious(this);
    }

    /**
     * Leaves this vertex and each of its former children as separate roots.
     */
    public void disconnect() {
        if (previous != null) {
            previous.removeNextNode(this);
            previous = null;
        }
        for (RootedTreeGraphVertex<T> outgoingVertex : outgoing) {
            outgoingVertex.setPrevious(null);
        }
        outgoing.clear();
    }

    /**
     * Has no effect unless other is a direct child of this vertex.
     */
    public void disconnect(RootedTreeGraphVertex<T> other) {
        if (other.getPreviousVertex() == this) {
            other.setPrevious(null);
            outgoing.remove(other);
        }
    }

    private boolean hasPreviousNode() {
        return previous != null;
    }

    /**
     * These helpers change only one side of a link; the public methods call them in pairs to keep
     * both sides consistent.
     */
    private void removeNextNode(RootedTreeGraphVertex<T> node) {
        outgoing.remove(node);
    }

    private void addNextNode(RootedTreeGraphVertex<T> node) {
        outgoing.add(node);
    }

    private void setPrevious(RootedTreeGraphVertex<T> previous) {
        this.previous = previous;
    }
}
