/*
 * Graph node for a TransformationActivity that builds a TransformationNodeUi2D as its view. The
 * constructor casts the activity to MutablePipelineActivity for the superclass, so the activity
 * must implement that type. The drop behaviour depends on the activity and its parent operation.
 * Read-only activities reject drops. Transformations inside a web service operation get
 * WebServiceTransformationDropBehavior, and all others use the inherited behaviour.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.DropBehavior;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.RejectDrop;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.WebServiceTransformationDropBehavior;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

/**
 * Transforms data fetched from the source into data to be sent to the target.
 * 
 * <p>
 * A transformation activity without a transformation represents a place
 * holder, allowing to drop in a new transformation.
 */
public final class TransformationActivityNode extends EntityActivityNode<Transformation> {

    public TransformationActivityNode(TransformationActivity activity, OperationWrapperNode parent) {
        super((MutablePipelineActivity) activity, parent);
    }

    @Override
    public TransformationActivity getDataObject() {
        return (TransformationActivity) super.getDataObject();
    }
    
    @Override
    public GraphNodeUi2D createUi(Graph2D graph) {
        return new TransformationNodeUi2D(graph, this);
    }

    @Override
    public DropBehavior getDropBehavior(OperationGraphController controller) {
        // Tested first, so a read-only transformation rejects drops even inside a web service
        // operation.
        if (isReadOnly()) {
            return new RejectDrop();
        }
        
        OperationWrapperNode parent = getParent();
        // The pipeline type is compared by reference with WebServiceOperationType.TYPE. The
        // parent's pipeline must be non-null for this call.
        if (parent.getPipeline().getType() == WebServiceOperationType.TYPE) {
            // Unlike the inherited behaviour, this one also receives the parent operation node.
            return new WebServiceTransformationDropBehavior(controller, parent, this);
        } else {
            // By this point isReadOnly is known to be false, so the inherited read-only test
            // cannot produce a RejectDrop.
            return super.getDropBehavior(controller);
        }
    }
}
