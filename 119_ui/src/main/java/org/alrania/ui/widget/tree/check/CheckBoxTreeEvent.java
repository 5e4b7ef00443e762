package org.alrania.ui.widget.tree.check;

import java.util.EventObject;

/**
 * An event fired by {@link CheckBoxTree} when a node is toggled or
 * the check state of all nodes has changed.
 * 
 */
public final class CheckBoxTreeEvent extends EventObject {

	private final CheckBoxNode node;

	/**
	 * CheckBoxTree passes null for overall-state changes and the toggled node for single toggles;
	 * the source is the CheckBoxTree.
	 */
	public CheckBoxTreeEvent(Object source, CheckBoxNode node) {
		super(source);
		this.node = node;
	}

	/**
	 * Returns the node that was toggled, if any.  This is {@code null}
	 * if the check state of all nodes changed without a specific node
	 * being toggled.
	 * 
	 * @return  the node or {@code null}
	 */
	public CheckBoxNode getNode() {
		return node;
	}
}
