/*
 * Event carrying one edge removed from the graph model; the edge is stored as given, even if null.
 */
package org.alrania.ui.graph.model;

import org.alrania.ui.graph.edge.GraphEdge;

public class NodesDisconnectedEvent extends GraphModelEvent {

    private final GraphEdge removedEdge;

    public NodesDisconnectedEvent(GraphModel model, GraphEdge removedEdge) {
        super(model);
        this.removedEdge = removedEdge;
    }

    public GraphEdge getRemovedEdge() {
        return removedEdge;
    }
}
