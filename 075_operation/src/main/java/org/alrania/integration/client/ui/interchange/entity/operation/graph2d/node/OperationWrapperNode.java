/*
 * Graph node for an operation whose children are the nodes of its pipeline activities. It narrows
 * the data object to OperationWrapper, gives typed access to the children, finds a child by
 * activity identity, and removes each child's script source edges before removing the children. A
 * controller can be attached; tool bar buttons and the expanded UI read it, and it stays null
 * until set. Routes that leave the operation are added as OperationActivityEdge instances.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationActivityEdge;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.Route;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.ui.graph.node.AbstractGraphNode;

public final class OperationWrapperNode extends AbstractGraphNode {

	/**
	 * Null until setNodeController is called; callers check for null and then skip or fall back.
	 */
	private OperationNodeController nodeController;

	public OperationWrapperNode(OperationWrapper operation) {
		super(operation, null);
	}

	@Override
	public OperationWrapper getDataObject() {
		return (OperationWrapper)super.getDataObject();
	}

	public OperationPipeline getPipeline() {
		return getDataObject().getPipeline();
	}

	public OperationType getOperationType() {
		return getPipeline().getType();
	}

	public Operation getOperation() {
		return getDataObject().getActivity();
	}

	public OperationId getOperationId() {
		return getOperation().getID();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PipelineActivityNode> getChildren() {
		final List<PipelineActivityNode> children = Lists.newArrayList();

		// Returns a new list with each child cast, so changing the list does not change the node's
		// children. A child of another type fails with ClassCastException.
		for (AbstractGraphNode child : super.getChildren()) {
			children.add((PipelineActivityNode)child);
		}

		return children;
	}

	@Override
	public PipelineActivityNode getChildAt(int index) {
		return (PipelineActivityNode)super.getChildAt(index);
	}

	@SuppressWarnings("unchecked")
	public PipelineActivityNode getChildFor(PipelineActivity activity) {
		for (AbstractGraphNode child : super.getChildren()) {
			// Matches by reference rather than equals, so an equal copy of the activity is not
			// found; returns null when no child wraps it.
			if (child.getDataObject() == activity) {
				return (PipelineActivityNode)child;
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void removeAllChildren() {
		// Every child's script source edges are removed first, while the children are still
		// attached.
		for (AbstractGraphNode child : super.getChildren()) {
			((PipelineActivityNode)child).removeScriptSourceEdges();
		}

		super.removeAllChildren();
	}

	public OperationNodeController getNodeController() {
		return nodeController;
	}

	public void setNodeController(OperationNodeController nodeController) {
		this.nodeController = nodeController;
	}

	public void addOutgoingRoute(Route route, AbstractGraphNode target) {
		addOutgoingRoute(new OperationActivityEdge(this, target, route));
	}

	public boolean isOperationTypeChangeable() {
		return getDataObject().isOperationTypeChangeable();
	}
}
