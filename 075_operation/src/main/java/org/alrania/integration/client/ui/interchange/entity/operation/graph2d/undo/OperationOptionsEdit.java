/*
 * Records a change to an operation's options for undo and redo. The old options are read from the
 * wrapper at construction, so the edit must be built before the new options are applied. Undo and
 * redo find the wrapper again by operation id in the controller's graph model and set the old or
 * the new options.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.options.OperationOptions;

public class OperationOptionsEdit extends AbstractUndoableEdit {

	private final OperationGraphController controller;
	private final OperationId opId;
	private final OperationOptions oldOptions;
	private final OperationOptions newOptions;


	public OperationOptionsEdit(OperationGraphController controller, OperationWrapper opWrapper, OperationOptions newOptions) {
		this.controller = controller;
		this.opId = opWrapper.getActivity().getID();
		this.oldOptions = opWrapper.getOptions();
		this.newOptions = newOptions;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		setOptions(this.newOptions);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		setOptions(this.oldOptions);
	}

	@Override
	public String getPresentationName() {
		return GraphResources.getString("OptionsEdit");
	}

	private void setOptions(OperationOptions options) {
		OperationWrapper op = locateOperation();
		if (op != null) {
			// When the controller does not allow changes to this operation, nothing is set and no
			// alert is shown, unlike the case where the operation is missing.
			if (this.controller.isChangeAllowed(op)) {
				op.setOptions(options);
			}
		} else {
			Alert.error("This change cannot be undone/redone.", "Not Undoable/Redoable");
		}
	}

	/**
	 * Compares each node's operation id with the stored one; returns null when the operation is no
	 * longer in the graph.
	 */
	private OperationWrapper locateOperation() {
		java.util.List<OperationWrapperNode> activityNodes = this.controller.getGraph().getModel().getOperationNodes();
		for (OperationWrapperNode activityNode : activityNodes) {
			if (activityNode.getOperationId().equals(this.opId)) {
				return activityNode.getDataObject();
			}
		}
		return null;
	}
}
