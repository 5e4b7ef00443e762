/*
 * Records a change in which graph nodes are expanded, as a pair of layout mementos. Undo restores
 * the state captured before the change, and redo restores the state after it.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout.NodeExpansionMemento;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;

public class NodeExpansionEdit extends AbstractUndoableEdit {

	private final NodeExpansionMemento oldState;
	private final NodeExpansionMemento newState;

	/**
	 * Neither memento is checked here; a null one fails with a NullPointerException only when it
	 * is restored.
	 */
	public NodeExpansionEdit(NodeExpansionMemento oldState, NodeExpansionMemento newState) {
		this.oldState = oldState;
		this.newState = newState;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		setExpandedNodes(this.newState);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		setExpandedNodes(this.oldState);
	}

	@Override
	public String getPresentationName() {
		// The name is one fixed resource string, the same for every expansion change.
		return GraphResources.getString("NodeExpansionEdit");
	}

	private void setExpandedNodes(NodeExpansionMemento memento) {
		memento.restore();
	}
}
