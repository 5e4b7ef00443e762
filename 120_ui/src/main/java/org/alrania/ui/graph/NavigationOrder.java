package org.alrania.ui.graph;

public interface NavigationOrder {
    /**
     * Gets the node after the specified one. An order may return the same node when it cannot
     * move.
     */
    public Object next(Object node);

    /**
     * Gets the previous of the specified node.
     *
     * @param node
     *          the node in the navigation order
     * @return the previous element in this navigation order
     *          for the specified node
     */
    public Object previous(Object node);
}
