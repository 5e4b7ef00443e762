/*
 * Event carrying a single node of the model, which the constructor rejects when null.
 */
package org.alrania.ui.graph.model;

import com.google.common.base.Preconditions;

public class NodeChangedEvent extends GraphModelEvent {

    private final Object node;

    public NodeChangedEvent(GraphModel model, Object node) {
        super(model);
        Preconditions.checkNotNull(node, "node");
        this.node = node;
    }

    public Object getNode() {
        return node;
    }
}
