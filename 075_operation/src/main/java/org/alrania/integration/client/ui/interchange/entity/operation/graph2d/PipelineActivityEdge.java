/*
 * Represents a directed link between two pipeline activity nodes in the operation graph, with both
 * ends required and fixed at construction. Equality and hashing use node identity, not the nodes'
 * own equals, so two edges match only when they join the very same node objects in the same
 * direction. asConnectionPoint turns the edge into an ActivityConnection over the nodes' data
 * objects, which PipelineActivityEdgeUi passes to the pipeline's insertion policy.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.ui.graph.edge.GraphEdge;

/**
 * An operation pipeline activity graph edge.
 */
public final class PipelineActivityEdge implements GraphEdge {

    private final PipelineActivityNode from;
    private final PipelineActivityNode to;

    public PipelineActivityEdge(PipelineActivityNode from, PipelineActivityNode to) {
        if (from == null) {
            throw new NullPointerException("from");
        }
        if (to == null) {
            throw new NullPointerException("to");
        }
        this.from = from;
        this.to = to;
    }

    /**
     * Returns the edge source.
     */
    public PipelineActivityNode from() {
        return from;
    }

    /**
     * Returns the edge destination.
     */
    public PipelineActivityNode to() {
        return to;
    }

    public ActivityConnection asConnectionPoint() {
        // Builds a new ActivityConnection on every call from the data objects of the source and
        // destination nodes.
        return new ActivityConnection(from.getDataObject(), to.getDataObject());
    }

    public boolean connects(Object node) {
        // Identity test that is true for either end, regardless of direction.
        return node == from || node == to;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PipelineActivityEdge) {
            return equals((PipelineActivityEdge) o);
        }
        return false;
    }

    private boolean equals(PipelineActivityEdge that) {
        return (this.from == that.from) && (this.to == that.to);
    }

    @Override
    public int hashCode() {
        // Combines the identity hashes of both ends using the 17/31 scheme, which stays consistent
        // with the identity-based equals; a reversed edge is unequal and usually hashes
        // differently.
        int seed = 17;
        int hash = seed;
        hash = 31 * hash + System.identityHashCode(from);
        hash = 31 * hash + System.identityHashCode(to);
        return hash;
    }

    @Override
    public String toString() {
        // With ends that print as A and B, the result is "ActivityEdge  [A ->B]".
        StringBuilder sb = new StringBuilder("ActivityEdge ");
        sb.append(" [").append(from).append(" ->").append(to).append("]");
        return sb.toString();
    }

}
