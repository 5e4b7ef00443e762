/*
 * Records a change of the schedule assigned to an operation. The caller supplies both the previous
 * and the new schedule id, and only the operation's id is taken from the node. Undo and redo find
 * the operation's wrapper by that id in the controller's graph model and set the matching schedule
 * id. When the operation is missing, undo and redo each show their own error alert and change
 * nothing.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;

public class OperationScheduleEdit extends AbstractUndoableEdit {

	private final OperationGraphController controller;
	private final OperationId opId;
	private final ScheduleId prevScheduleId;
	private final ScheduleId newScheduleId;


	public OperationScheduleEdit(OperationGraphController controller,
								 OperationWrapperNode op,
								 ScheduleId prevScheduleId,
								 ScheduleId newScheduleId)
	{
		this.controller = controller;
		this.opId = op.getOperationId();
		this.prevScheduleId = prevScheduleId;
		this.newScheduleId = newScheduleId;
	}

	@Override
	public void redo() throws CannotRedoException {
		// super.redo runs first so that a redo out of turn throws CannotRedoException before the
		// schedule is touched.
		super.redo();
		OperationWrapper op = locateOperation();
		if (op != null) {
			op.setScheduleId(this.newScheduleId);
		} else {
			alertNotRedoable();
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		OperationWrapper op = locateOperation();
		if (op != null) {
			op.setScheduleId(this.prevScheduleId);
		} else {
			alertNotUndoable();
		}
	}

	@Override
	public String getPresentationName() {
		return GraphResources.getString("SelectedScheduleEdit");
	}

	/**
	 * The stored id comes from the node's getOperationId, while this lookup compares it with each
	 * wrapped activity's id, so the two must agree for a match.
	 */
	private OperationWrapper locateOperation() {
		java.util.List<OperationWrapperNode> opNodes = this.controller.getGraph().getModel().getOperationNodes();
		for (OperationWrapperNode opNode : opNodes) {
			OperationWrapper op = opNode.getDataObject();
			IntegrationEntityId id = op.getActivity().getID();
			if (this.opId.equals(id)) {
				return op;
			}
		}
		return null;
	}

	private static void alertNotUndoable() {
		Alert.error("Cannot undo this edit.", "Not Undoable");
	}

	private static void alertNotRedoable() {
		Alert.error("Cannot redo this edit.", "Not Redoable");
	}
}
