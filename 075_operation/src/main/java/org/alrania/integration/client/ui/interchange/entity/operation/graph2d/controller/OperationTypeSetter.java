/*
 * Switches the operation type of a node and records the switch as an undoable edit. Pipelines come
 * from an OperationTypeCache, so switching back to an earlier type reuses that type's earlier
 * pipeline rather than a fresh template. dispose releases the activities of cached pipelines other
 * than each node's current one.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.OperationTypeEdit;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;

final class OperationTypeSetter implements Disposable, Receiver<OperationTypeEdit.Data> {

	private final OperationGraphController controller;
	private final OperationTypeCache activityCache;

	
	OperationTypeSetter(OperationGraphController controller) {
		this.controller = controller;
		this.activityCache = new OperationTypeCache();
	}
	
	@Override
	public void dispose() {
		activityCache.dispose();
	}

	public void setOperationType(OperationWrapperNode node, OperationType type) {
		// Throws IllegalArgumentException for a non-selectable type before anything changes.
		Preconditions.checkArgument(type.isSelectable(), type.name() + " is not selectable and should therefore not be a choice in the UI");
		// Captured before the change so the edit knows which type to restore.
		OperationType previousType = node.getPipeline().getType();
		if (setOperationTypeImpl(node, type)) {
			OperationTypeEdit edit = new OperationTypeEdit(controller, this, 
					node.getOperationId(), previousType, type);
			controller.fireGraphDataEdit(edit);
		}
	}

	@Override
	public void handle(OperationTypeEdit.Data data) {
		// Applies a type without firing a new edit; this setter is passed to each
		// OperationTypeEdit as its receiver.
		setOperationTypeImpl(data.opNode, data.type);
	}
	
	private boolean setOperationTypeImpl(OperationWrapperNode node, OperationType type) {
		if (node.getPipeline().getType() != type && controller.isChangeAllowed(node)) {
			OperationPipeline pipeline = activityCache.getPipeline(node, type);
			node.getDataObject().setPipeline(pipeline);
			return true;
		}
		return false;
	}
}
