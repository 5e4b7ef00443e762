/*
 * Event carrying one newly connected edge of the graph model; the edge is not checked for null.
 */
package org.alrania.ui.graph.model;

import org.alrania.ui.graph.edge.GraphEdge;

public final class NodesConnectedEvent extends GraphModelEvent {

    private final GraphEdge newEdge;

    public NodesConnectedEvent(GraphModel model, GraphEdge newEdge) {
        super(model);
        this.newEdge = newEdge;
    }

    public GraphEdge getNewEdge() {
        return newEdge;
    }
}
