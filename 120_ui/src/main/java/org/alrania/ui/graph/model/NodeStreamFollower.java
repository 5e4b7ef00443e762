package org.alrania.ui.graph.model;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.ui.graph.edge.GraphEdge;

/**
 * Figures out the set of nodes connected to the specified node.
 * 
 * <p>This class can find out: 
 * <ul> 
 * <li>The immediate neighbors of a node.</li>
 * <li>All downstream neighbors of a node.</li>
 * <li>All upstream neighbors of a node.</li>  
 * </ul>
 * </p>
 */
public final class NodeStreamFollower {

    private final GraphModel model;
    /**
     * Each query replaces this shared set. One instance must not run two queries at once or from
     * inside another query.
     */
    private Set<Object> connected;
    private boolean includeImmediateNeighborsOnly;

    public NodeStreamFollower(GraphModel model) {
        this.model = model;
    }

    /**
     * Indicates whether to find out only the immediate neighbors when
     * invoking {@link #getDownstreamNodes(Object)}, 
     * {@link #getUpstreamNodes(Object)} and 
     * {@link #getDownstreamAndUpstreamNodes(Object)}.
     * 
     * @param immidateNeighbourOnly true to include only immediate neighbors, false otherwise
     */
    public void setInlcudeImmediateNeighborsOnly(boolean immidateNeighbourOnly) {
        this.includeImmediateNeighborsOnly = immidateNeighbourOnly;
    }

    /**
     * Each call returns a new set that holds the node itself and the nodes found in both
     * directions.
     */
    public Set<Object> getDownstreamAndUpstreamNodes(Object node) {
        Set<Object> downstream = getDownstreamNodes(node);
        Set<Object> upstream = getUpstreamNodes(node);
        downstream.addAll(upstream);
        return downstream;
    }

    /**
     * The start node is always included, even when it has no edges.
     */
    public Set<Object> getDownstreamNodes(Object node) {
        connected = Sets.newHashSet();
        connected.add(node);
        followOutgoingEdges(node);
        return connected;
    }

    public Set<Object> getUpstreamNodes(Object node) {
        connected = Sets.newHashSet();
        connected.add(node);
        followIncomingEdges(node);
        return connected;
    }

    /**
     * This is depth-first recursion, and the connected check stops cycles. With immediate
     * neighbours only, it goes one hop. A very long chain recurses deeply and can overflow the
     * stack.
     */
    private void followOutgoingEdges(Object node) {
        for (GraphEdge edge : model.getOutgoingEdges(node)) {
            Object to = edge.to();
            if (!connected.contains(to)) {
                connected.add(to);
                if (!includeImmediateNeighborsOnly) {
                    followOutgoingEdges(to);
                }
            }
        }
    }

    private void followIncomingEdges(Object node) {
        for (GraphEdge edge : model.getIncomingEdges(node)) {
            Object from = edge.from();
            if (!connected.contains(from)) {
                connected.add(from);
                if (!includeImmediateNeighborsOnly) {
                    followIncomingEdges(from);
                }
            }
        }
    }
}
