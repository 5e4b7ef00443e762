/*
 * Records a change to the operation that follows another one on its success route or its failure
 * route. The edit keeps the source operation's id, the route type, and the old and new target ids.
 * Undo and redo look the source wrapper up by id in the controller's graph model and set the
 * matching success or failure target. A null operation passed to the constructor becomes a null
 * target id, which is handed to the setter as is.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.RouteType;

public class NextOperationEdit extends AbstractUndoableEdit {

	private final OperationGraphController controller;
	private final OperationId from;
	private final RouteType type;
	private final OperationId oldOp;
	private final OperationId newOp;

	public NextOperationEdit(OperationGraphController controller, OperationWrapper from, RouteType type, Operation op) {
		if (controller == null)
			throw new NullPointerException("controller");
		// Only SUCCESS and FAILURE have a next-operation slot; any other type, including null,
		// throws.
		if ((type != RouteType.SUCCESS) && (type != RouteType.FAILURE))
			throw new IllegalArgumentException("Invalid route type (only SUCCESS and FAILURE acceptable): " + type);

		this.controller = controller;
		this.from = from.getActivity().getID();
		this.type = type;
		// The old target is read from the wrapper at construction, so the edit must be built
		// before the new target is set, or undo would restore the new one.
		this.oldOp = (type == RouteType.SUCCESS)
			? from.getSuccessOperationId()
			: from.getFailureOperationId();
		this.newOp = (op != null) ? op.getID() : null;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		setNextOp(this.newOp);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		setNextOp(this.oldOp);
	}

	@Override
	public String getPresentationName() {
		return GraphResources.format("NextOpEdit", this.type);
	}

	private void setNextOp(OperationId nextOp) {
		OperationWrapper op = locateStartOp();
		if (op != null) {
			if (this.type == RouteType.SUCCESS) {
				// The route type fixed at construction picks the setter for both undo and redo.
				op.setSuccessOperationId(nextOp);
			} else {
				op.setFailureOperationId(nextOp);
			}
		} else {
			Alert.error("This change cannot be undone/redone.", "Not Undoable/Redoable");
		}
	}

	private OperationWrapper locateStartOp() {
		java.util.List<OperationWrapperNode> opNodes = this.controller.getGraph().getModel().getOperationNodes();
		for (OperationWrapperNode opNode : opNodes) {
			OperationId opId = opNode.getOperationId();
			if (opId.equals(this.from)) {
				return opNode.getDataObject();
			}
		}
		return null;
	}
}
