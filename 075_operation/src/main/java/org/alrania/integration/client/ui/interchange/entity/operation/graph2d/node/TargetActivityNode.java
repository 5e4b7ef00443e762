package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

/**
 * Sends data to a target.
 * 
 * <p>
 * A target activity without a target represents a place holder, allowing to
 * drop in a new target.
 */
public final class TargetActivityNode extends EntityActivityNode<Target> {

    /**
     * The activity must also be a MutablePipelineActivity, or this cast throws ClassCastException.
     */
    public TargetActivityNode(TargetActivity activity, OperationWrapperNode parent) {
        super((MutablePipelineActivity) activity, parent);
    }

    @Override
    public TargetActivity getDataObject() {
        return (TargetActivity) super.getDataObject();
    }

    /**
     * Drop behavior stays the inherited one, so read-only targets reject drops.
     */
    @Override
    public GraphNodeUi2D createUi(Graph2D graph) {
        return new TargetNodeUi2D(graph, this);
    }
}
