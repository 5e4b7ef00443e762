/*
 * Removes an activity node from its parent's pipeline when changes are allowed and records an
 * undoable edit. A pipeline veto becomes an error alert and a false result.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.PipelineActivityRemovedEdit;
import org.alrania.integration.data.entity.operation.pipeline.RemoveActivityVetoException;

class PipelineActivityRemover {
	
	private final OperationGraphController controller;
	
	public PipelineActivityRemover(OperationGraphController controller) {
		this.controller = controller;
	}

	public boolean removeActivity(PipelineActivityNode node) {
		if (!controller.isChangeAllowed(node)) {
			return false;
		}
		try {
			removeImpl(node);
			return true;
		} catch (RemoveActivityVetoException e) {
			Alert.error(e.getMessage(), Strings.get("NotAllowed"));
			return false;
		}
	}
	
	private void removeImpl(PipelineActivityNode node) throws RemoveActivityVetoException {
		OperationWrapperNode parent = node.getParent();
		// The edit is built before removal, while the activity is still in the parent pipeline.
		PipelineActivityRemovedEdit edit = new PipelineActivityRemovedEdit(controller, node.getDataObject(), parent);
		// A veto throws here, before fireGraphDataEdit, so a refused removal records no edit.
		parent.getPipeline().removeActivity(node.getDataObject());
		controller.fireGraphDataEdit(edit);
	}
}
