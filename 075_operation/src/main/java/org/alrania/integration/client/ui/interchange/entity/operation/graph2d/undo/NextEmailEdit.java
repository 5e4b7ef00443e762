/*
 * Records a change to the email that an operation sends on its success route or its failure route.
 * Only ids are kept: the source operation's id, the route type, and the old and new email ids.
 * Each undo or redo finds the source wrapper among the controller graph's operation nodes and sets
 * its success or failure email id to the stored value. A null email passed to the constructor is
 * stored as a null id and handed to the setter unchanged.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.RouteType;

public class NextEmailEdit extends AbstractUndoableEdit {

	private final OperationGraphController controller;
	private final OperationId from;
	private final RouteType type;
	private final EmailMessageId oldEmail;
	private final EmailMessageId newEmail;

	public NextEmailEdit(OperationGraphController controller, OperationWrapper from, RouteType type, EmailMessage email) {
		if (controller == null)
			throw new NullPointerException("controller");
		// Only the two route kinds that have email slots are accepted; any other type, including
		// null, throws.
		if ((type != RouteType.SUCCESS) && (type != RouteType.FAILURE))
			throw new IllegalArgumentException("Invalid route type (only SUCCESS and FAILURE acceptable): " + type);

		this.controller = controller;
		this.from = from.getActivity().getID();
		this.type = type;
		// The old email is read from the wrapper now, so the edit must be built before the new
		// email is set; otherwise undo would restore the new one.
		this.oldEmail = (type == RouteType.SUCCESS)
			? from.getSuccessEmailId()
			: from.getFailureEmailId();
		this.newEmail = (email != null) ? email.getID() : null;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		setNextEmail(this.newEmail);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		setNextEmail(this.oldEmail);
	}

	@Override
	public String getPresentationName() {
		return GraphResources.format("NextEmailEdit", this.type);
	}

	private void setNextEmail(EmailMessageId nextEmail) {
		OperationWrapper op = locateStartOp();
		if (op != null) {
			if (this.type == RouteType.SUCCESS) {
				op.setSuccessEmailId(nextEmail);
			} else {
				op.setFailureEmailId(nextEmail);
			}
		} else {
			Alert.error("This change cannot be undone/redone.", "Not Undoable/Redoable");
		}
	}

	/**
	 * Returns null when no node in the graph model has the source operation's id, which makes
	 * setNextEmail alert instead of changing anything.
	 */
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
