/*
 * Answers drag-and-drop questions for the operation graph by handing each node or edge target to a
 * DropBehavior chosen from its type, while drops on the empty canvas are always refused. The same
 * behavior lookup serves both the drag check and the drop itself. A drop that succeeds stores that
 * behavior's new selection, which getNodeSelection then hands back, and a failed drop clears it.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.PipelineActivityEdge;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph2d.dnd.GraphDropHandler;

public final class OperationGraphDropHandler implements GraphDropHandler {

    private final OperationGraphController controller;

    /**
     * Selection from the latest drop; null before any drop and after a drop that failed.
     */
    private Collection<?> newSelection;


    public OperationGraphDropHandler(OperationGraphController controller) {
        this.controller = controller;
    }

    @Override
    public boolean isCanvasDropAllowed(DropTargetDragEvent event) {
        return false;
    }

    @Override
    public boolean handleCanvasDrop(DropTargetDropEvent event) {
        return false;
    }

    @Override
    public boolean isNodeDropAllowed(Object node, DropTargetDragEvent event) {
        return getNodeDropBehavior(node).isDropAllowed(event);
    }

    /**
     * Activity nodes supply their own behavior, operation nodes get a fresh OperationDropBehavior,
     * and any other object falls back to RejectDrop, so handleNodeDrop on such a target throws
     * UnsupportedOperationException instead of returning false.
     */
    private DropBehavior getNodeDropBehavior(Object object) {
        if (object instanceof PipelineActivityNode) {
            return ((PipelineActivityNode) object).getDropBehavior(controller);
        } else if (object instanceof OperationWrapperNode) {
            return new OperationDropBehavior(controller, (OperationWrapperNode) object);
        } else {
            return new RejectDrop();
        }
    }

    @Override
    public boolean handleNodeDrop(Object object, DropTargetDropEvent event) {
        return handleDrop(event, getNodeDropBehavior(object));
    }

    private boolean handleDrop(DropTargetDropEvent event,
            DropBehavior behavior) {
        boolean handled = behavior.handleDrop(event);
        // Cleared on failure so getNodeSelection never reports the selection of an earlier drop.
        newSelection = handled ? behavior.getNewSelection() : null;
        return handled;
    }

    @Override
    public boolean handleEdgeDrop(GraphEdge edge, DropTargetDropEvent event) {
        return handleDrop(event, getEdgeDropBehavior(edge));
    }

	private DropBehavior getEdgeDropBehavior(GraphEdge edge) {
		if (edge instanceof PipelineActivityEdge) {
            PipelineActivityEdge pipelineEdge = (PipelineActivityEdge) edge;
            // The operation node is taken as the parent of the edge's source node.
            OperationWrapperNode opNode = pipelineEdge.from().getParent();
            return new ActivityConnectionDropBehavior(controller, opNode,
                    pipelineEdge.asConnectionPoint());
        } else {
            return new RejectDrop();
        }
	}

    @Override
    public boolean isEdgeDropAllowed(GraphEdge edge, DropTargetDragEvent event) {
    	return getEdgeDropBehavior(edge).isDropAllowed(event);
    }

    @Override
    public Collection<?> getNodeSelection() {
        return newSelection;
    }
}
