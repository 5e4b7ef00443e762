package org.alrania.ui.graph;

/**
 * Navigation order that does not move: {@link #next(Object)} and
 * {@link #previous(Object)} simply return the node passed in.
 */
public class DisabledNavigationOrder implements NavigationOrder {

    /**
     * Returns the specified node passed in.
     *
     * @param node
     * @return node
     */
    @Override
    public Object next(Object node) {
        // Never moves in either direction. Callers get back the same reference, including null.
        return node;
    }

    /**
     * Returns the specified node passed in.
     *
     * @param node
     * @return node
     */
    @Override
    public Object previous(Object node) {
        return node;
    }
}
