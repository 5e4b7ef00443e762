/*
 * Records a change of an operation's type but does not change the type itself. Undo and redo find
 * the operation's node by id in the controller's graph model. They then pass that node and the
 * previous or new type, as a Data value, to the callback, which performs the switch. If the node
 * is missing, nothing happens and no alert is shown.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.system.callback.Receiver;

public class OperationTypeEdit extends AbstractUndoableEdit {

	/**
	 * Immutable message handed to the callback; its constructor is private, so only this edit
	 * creates instances.
	 */
	public static final class Data {
		public final OperationWrapperNode opNode;
		public final OperationType type;
		private Data(OperationWrapperNode opNode, OperationType type) {
			this.opNode = opNode;
			this.type = type;
		}
	}
	private final OperationGraphController controller;
	/**
	 * Carries out the actual type change; it must handle both directions, because undo and redo
	 * use the same receiver.
	 */
	private final Receiver<Data> callback;
	private final OperationId opId;
	private final OperationType previousType;
	private final OperationType newType;


	public OperationTypeEdit(OperationGraphController controller,
							 Receiver<Data> callback,
							 OperationId opId,
							 OperationType previousType,
							 OperationType newType)
	{
		this.controller = controller;
		this.callback = callback;
		this.opId = opId;
		this.previousType = previousType;
		this.newType = newType;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		OperationWrapperNode opNode = locateOperation();
		if (opNode != null) {
			this.callback.handle(new Data(opNode, this.newType));
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		OperationWrapperNode opNode = locateOperation();
		if (opNode != null) {
			this.callback.handle(new Data(opNode, this.previousType));
		}
	}

	@Override
	public String getPresentationName() {
		return GraphResources.getString("OpTypeEdit");
	}

	/**
	 * Returns the node rather than its wrapper, comparing each wrapped activity's id with the
	 * stored operation id; returns null when none matches.
	 */
	private OperationWrapperNode locateOperation() {
		java.util.List<OperationWrapperNode> opNodes = this.controller.getGraph().getModel().getOperationNodes();
		for (OperationWrapperNode opNode : opNodes) {
			OperationWrapper op = opNode.getDataObject();
			IntegrationEntityId id = op.getActivity().getID();
			if (this.opId.equals(id)) {
				return opNode;
			}
		}
		return null;
	}
}
