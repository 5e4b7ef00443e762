/*
 * Abstract graph node that wraps a PipelineActivity data object and sits under an
 * OperationWrapperNode parent. getParent and getDataObject narrow the inherited return types by
 * casting, and those casts rely on the argument types the constructor accepts. Subclasses must
 * supply createUi to build the view. By default, read-only activities reject drops and editable
 * ones use a PipelineActivityDropBehavior. removeScriptSourceEdges removes outgoing
 * ScriptSourceEdge routes, but only when the activity's content is a ScriptedLinkSource.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ScriptSourceEdge;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.DropBehavior;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.PipelineActivityDropBehavior;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.RejectDrop;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.script.ScriptedLinkSource;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.util.id.KongaGuid;

/**
 * Graph node of an activity in an operation's pipeline.
 * 
 */
public abstract class PipelineActivityNode extends AbstractGraphNode {

    public PipelineActivityNode(PipelineActivity activity, OperationWrapperNode parent) {
        super(activity, parent);
    }

    @Override
    public final OperationWrapperNode getParent() {
        // The cast holds as long as the parent is the OperationWrapperNode handed to the
        // constructor.
        return (OperationWrapperNode) super.getParent();
    }

    /**
     * Returns the ID of this pipeline activity.
     * 
     * @return the ID
     */
    public final KongaGuid getId() {
        return getDataObject().getId();
    }

    @Override
    public PipelineActivity getDataObject() {
        return (PipelineActivity) super.getDataObject();
    }
    
    public final void removeScriptSourceEdges() {
        PipelineActivity pipelineActivity = getDataObject();
        // Activities whose content is not a ScriptedLinkSource are left untouched, even if they
        // have outgoing routes.
        if (pipelineActivity.getContent() instanceof ScriptedLinkSource) {
            // The raw double cast views the outgoing routes as GraphEdge elements. Routes of any
            // other edge class stay in place.
            for (GraphEdge edge : (List<GraphEdge>) (List) getOutgoingRoutes()) {
                if (edge instanceof ScriptSourceEdge) {
                    removeOutgoingRoute(edge);
                }
            }
        }
    }

    public final boolean isReadOnly() {
        return getDataObject().isReadOnly();
    }

    public abstract GraphNodeUi2D createUi(Graph2D graph);

    public DropBehavior getDropBehavior(OperationGraphController controller) {
        // Read-only activities get a RejectDrop, so nothing can be dropped on them. Editable ones
        // get a drop behaviour bound to both the controller and this node. Subclasses such as
        // SourceActivityNode and TransformationActivityNode override this choice.
        return isReadOnly() ?
                new RejectDrop() :
                new PipelineActivityDropBehavior(controller, this);
    }
}
