/*
 * Directed edge between two node objects that are fixed at construction and compared by identity,
 * not equals. equals accepts any GraphEdge whose from() and to() are the very same objects, and
 * hashCode mixes identity hashes, so equal DefaultGraphEdge instances hash alike.
 */
package org.alrania.ui.graph.edge;

public class DefaultGraphEdge implements GraphEdge {
    private final Object from, to;

    public DefaultGraphEdge(Object from, Object to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean connects(Object node) {
        // A null node never matches, even when an endpoint is null.
        return (node != null) && (node == from || node == to);
    }

    @Override
    public Object from() {
        return from;
    }

    @Override
    public Object to() {
        return to;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GraphEdge) {
            return equals((GraphEdge) obj);
        }
        return false;
    }

    private boolean equals(GraphEdge edge) {
        // Direction matters: an edge from a to b does not equal one from b to a.
        return this.from == edge.from() && this.to == edge.to();
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + System.identityHashCode(from);
        return 31 * result + System.identityHashCode(to);
    }

    @Override
    public String toString() {
        final StringBuilder ret = new StringBuilder("Edge [");
        ret.append(from).append(" ->").append(to).append("]");
        return ret.toString();
    }
}
