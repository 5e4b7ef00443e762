/*
 * Event listing nodes removed from a graph model, built from one node or from a list of nodes.
 */
package org.alrania.ui.graph.model;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

/**
 * Fired when nodes are removed from a graph.
 */
public final class NodesRemovedEvent extends GraphModelEvent {

    private final List<Object> removed;

    public NodesRemovedEvent(GraphModel model, Object node) {
        this(model, Collections.singletonList(node));
    }

    public NodesRemovedEvent(GraphModel model, List<?> nodes) {
        super(model);
        // The list is copied, so later changes to the caller's list do not alter the event.
        this.removed = Lists.newArrayList(nodes);
    }

    public List<Object> getRemoved() {
        // Returns a fresh copy on each call, so callers cannot change the event's list.
        return Lists.newArrayList(removed);
    }
}
