/*
 * Links a pipeline activity node whose content is a ScriptedLinkSource to an operation node, as a
 * directed edge from the activity to the operation. The constructor validates both ends. Equality
 * and hashing use node identity as in PipelineActivityEdge, so an edge equals only another
 * ScriptSourceEdge over the very same two node objects in the same direction.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.script.ScriptedLinkSource;
import org.alrania.ui.graph.edge.GraphEdge;

/**
 * An operation pipeline graph edge.
 */
public class ScriptSourceEdge implements GraphEdge {

    private final PipelineActivityNode from;
    private final OperationWrapperNode to;

    /**
     * from must be non-null, since it is dereferenced before any other check. A null content fails
     * the instanceof test and gives IllegalArgumentException, and to is checked only after from
     * has passed.
     */
    public ScriptSourceEdge(PipelineActivityNode from, OperationWrapperNode to) {
        // sanity check
        if (!(from.getDataObject().getContent() instanceof ScriptedLinkSource)) {
            throw new IllegalArgumentException("from does not represent a ScriptedLinkSource");
        }
        if (to == null) {
            throw new NullPointerException("to");
        }
        this.from = from;
        this.to = to;
    }

    public PipelineActivityNode from() {
        return from;
    }

    public OperationWrapperNode to() {
        return to;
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
        if (o instanceof ScriptSourceEdge) {
            return equals((ScriptSourceEdge) o);
        }
        return false;
    }

    private boolean equals(ScriptSourceEdge that) {
        return this.from == that.from && this.to == that.to;
    }

    @Override
    public int hashCode() {
        // Combines the identity hashes of both ends using the 17/31 scheme, consistent with the
        // identity-based equals.
        int seed = 17;
        int hash = seed;
        hash = 31 * hash + System.identityHashCode(from);
        hash = 31 * hash + System.identityHashCode(to);
        return hash;
    }

    @Override
    public String toString() {
        // With ends that print as A and B, the result is "ScriptSourceEdge  [A ->B]".
        StringBuilder sb = new StringBuilder("ScriptSourceEdge ");
        sb.append(" [").append(from).append(" ->").append(to).append("]");
        return sb.toString();
    }

}
