/*
 * Graph model event carrying an operation node and a list of child nodes, both fixed at
 * construction and exposed through final getters.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.event;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.ui.graph.model.GraphModel;
import org.alrania.ui.graph.model.GraphModelEvent;
import org.alrania.ui.graph.node.AbstractGraphNode;

/**
 * An event to signal that the type of an operation node has changed.
 */
public class OperationTypeChangedEvent extends GraphModelEvent {

	private final OperationWrapperNode node;
	private final ImmutableList<? extends AbstractGraphNode> oldChildren;
	
	public OperationTypeChangedEvent(GraphModel model,
			OperationWrapperNode node,
			List<? extends AbstractGraphNode> oldChildren) {
		super(model);
		this.node = node;
		// Copying freezes the list, so later changes to the caller's list do not show here;
		// Guava's copyOf throws NullPointerException on a null element.
		this.oldChildren = ImmutableList.copyOf(oldChildren);
	}
	
	public final OperationWrapperNode getNode() {
		return node;
	}
	
	public final ImmutableList<? extends AbstractGraphNode> getOldChildren() {
		return oldChildren;
	}
}
