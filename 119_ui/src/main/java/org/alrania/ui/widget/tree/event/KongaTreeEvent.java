/*
 * Tree event whose source is a KongaTree and which holds its own copy of the nodes involved.
 */
package org.alrania.ui.widget.tree.event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;

public class KongaTreeEvent extends EventObject {

	private final List<KongaTreeNode> sourceNodes = new ArrayList<KongaTreeNode>();

	public KongaTreeEvent(final KongaTree tree, final KongaTreeNode node) {
		super(tree);
		// The node is added even when it is null, so the count is then 1 and getSourceNode returns
		// null.
		sourceNodes.add(node);
	}
	
	public KongaTreeEvent(final KongaTree tree, final List<KongaTreeNode> nodes) {
		super(tree);
		// A null list gives no nodes: the count is 0 and getSourceNode returns null.
		if (nodes != null) {
			sourceNodes.addAll(nodes);
		}
	}
	
	public KongaTreeNode getSourceNode() {
		return !sourceNodes.isEmpty() ? sourceNodes.get(0) : null;
	}
	
	public List<KongaTreeNode> getSourceNodes() {
		// Returns a copy, so callers cannot change the event's node list.
		return new ArrayList<KongaTreeNode>(sourceNodes);
	}
	
	public int getNumberOfSourceNodes() {
		return sourceNodes.size();
	}
	
	@Override
	public KongaTree getSource() {
		// Both constructors pass a KongaTree to super, so this cast always holds.
		return (KongaTree) super.getSource();
	}
}
