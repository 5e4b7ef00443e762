/*
 * Graph node for a SourceActivity that builds a SourceNodeUi2D as its view. The constructor casts
 * the activity to MutablePipelineActivity for the superclass, so the activity must implement that
 * type. Drop handling does not follow the inherited rule: this node always returns a
 * SourceActivityDropBehavior, chosen without the isReadOnly test that PipelineActivityNode makes,
 * so a read-only source activity does not get a RejectDrop here.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.DropBehavior;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.SourceActivityDropBehavior;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

/**
 * Fetches data from a source.
 * 
 * <p>
 * A source activity without a source represents a place holder, allowing to
 * drop in a new source.
 */
public final class SourceActivityNode extends EntityActivityNode<Source> {

    public SourceActivityNode(SourceActivity activity, OperationWrapperNode parent) {
        super((MutablePipelineActivity) activity, parent);
    }

    @Override
    public SourceActivity getDataObject() {
        return (SourceActivity) super.getDataObject();
    }

    @Override
    public GraphNodeUi2D createUi(Graph2D graph) {
        return new SourceNodeUi2D(graph, this);
    }

    @Override
    public DropBehavior getDropBehavior(OperationGraphController controller) {
        return new SourceActivityDropBehavior(controller, this);
    }
}
