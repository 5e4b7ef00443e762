/*
 * Drop behavior for an activity node inside an operation: it accepts an integration entity whose
 * type the activity's type accepts, and installs that entity as the activity's content through
 * PipelineActivityContentSetter. On success the dropped-on node becomes the new selection.
 * Subclasses reach the node and the controller through the protected getters.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import com.google.common.collect.Lists;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.PipelineActivityContentSetter;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;

public class PipelineActivityDropBehavior extends DropBehavior {

    private final OperationGraphController controller;

    private final PipelineActivityNode node;
    private Collection<?> newSelection;

    
    public PipelineActivityDropBehavior(OperationGraphController controller,
            PipelineActivityNode node) {
        this.controller = controller;
        this.node = node;
    }

	@Override
	public boolean isDropAllowed(DropTargetDragEvent event) {
        IntegrationEntity droppedEntity = getDraggedEntity(event);
        // A drag with no readable entity is refused before the type check is made.
        return droppedEntity != null
                && node.getDataObject().getType().accepts(droppedEntity);
	}

	@Override
	public boolean handleDrop(DropTargetDropEvent event) {
        IntegrationEntity droppedEntity = getDroppedEntity(event);
        if (droppedEntity == null) {
            return false;
        }
        
        PipelineActivityContentSetter<IntegrationEntity> setter = new PipelineActivityContentSetter<IntegrationEntity>(controller);
        // The parent operation's data object is passed along with the activity; the activity data
        // object must be an EntityActivity or the cast throws ClassCastException.
        boolean results = setter.setContent(node.getParent().getDataObject(),
                (EntityActivity) node.getDataObject(),
                droppedEntity);
        // Selection is the single target node on success and null otherwise; the early return for
        // a missing entity leaves the previous value untouched.
        if (results) {
        	newSelection = Lists.newArrayList(node);
        } else {
        	newSelection = null;
        }
        
        return results;
	}
	
	@Override
	public Collection<?> getNewSelection() {
		return newSelection;
	}

    protected final PipelineActivityNode getNode() {
        return node;
    }

    protected final OperationGraphController getController() {
        return controller;
    }
}
