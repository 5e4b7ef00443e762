package org.alrania.ui.graph.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fired when the nodes are inserted in a graph.
 */
public final class NodesInsertedEvent extends GraphModelEvent {

    private final Object before;
    private final Object after;
    private final List<Object> inserted;

    /**
     * Wraps one node in a one-element list.
     */
    public NodesInsertedEvent(GraphModel model, Object before, Object after, Object inserted) {
        this(model, before, after, Collections.singletonList(inserted));
    }

    public NodesInsertedEvent(GraphModel model, Object before, Object after, List<?> inserted) {
        super(model);
        this.before = before;
        this.after = after;
        // The list is copied here and again in getInserted. Neither the caller's list nor a
        // returned list can change the event.
        this.inserted = new ArrayList<Object>(inserted);
    }

    /**
     * @return the node on which the inserted node's before edge is connected to, null if none.
     */
    public Object getBefore() {
        return before;
    }

    /**
     * @return the node on which the inserted node's after edge is connected to, null if none.
     */
    public Object getAfter() {
        return after;
    }

    public List<Object> getInserted() {
        return new ArrayList<Object>(this.inserted);
    }
}
