/*
 * Empties an activity node's content when changes are allowed, refreshes the graph's active
 * objects and records an undoable edit.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.ActivityContentChangedEdit;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityPosition;

class PipelineActivityContentClearer {
	
	private final OperationGraphController controller;

	
	PipelineActivityContentClearer(OperationGraphController controller) {
		this.controller = controller;
	}
	
	/**
	 * Clears the activity's content, if any. Sends an undoable edit if there was any content.
	 */
	void clearNodeContent(PipelineActivityNode node) {
		// Empty activities return early, so neither the permission check nor an edit happens.
		if (node.getDataObject().isEmpty()) {
			return;
		}
		if (controller.isChangeAllowed(node)) {
			// Content is read before removal so the edit can carry the removed entity's id.
			Object content = node.getDataObject().getContent();
			node.getDataObject().removeContent();
			controller.getGraph().fireActiveObjectsChanged();
			// Content that is not an IntegrationEntity is removed without an edit.
			if (content instanceof IntegrationEntity) {
				sendUndoableEdit(node, (IntegrationEntity) content);
			}
		}
	}
	
	private void sendUndoableEdit(PipelineActivityNode node, IntegrationEntity entity) {
		OperationId operationId = node.getParent().getOperationId();
		PipelineActivityPosition position = node.getParent().getPipeline().getPosition(node.getDataObject());
		// The new content is null and the removed entity's id is the previous one, the same order
		// PipelineActivityContentSetter uses.
		ActivityContentChangedEdit edit = new ActivityContentChangedEdit(controller, operationId, position, null, entity.getID());
		controller.fireGraphDataEdit(edit);
	}
}
