package org.alrania.ui.graph.node;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.alrania.ui.graph.edge.GraphEdge;

/**
 * A node in a parent/child tree that also holds directed edges. Each edge is kept in the source's
 * outgoing set and the target's incoming set, and both sets are updated together.
 */
public abstract class AbstractGraphNode {
	private AbstractGraphNode parent;
	private final List<AbstractGraphNode> children;
	private final Object dataObject;
	private final Set<GraphEdge> incoming;
	private final Set<GraphEdge> outgoing;
	
	public AbstractGraphNode(Object dataObject, AbstractGraphNode parent) {
		this.dataObject = Preconditions.checkNotNull(dataObject, "dataObject");
		this.parent = parent;
		incoming = Sets.newHashSet();
		outgoing = Sets.newHashSet();
		children = Lists.newArrayList();
		// The node is new and has no other parent, so it is appended to the parent's list
		// directly. The detach step in addChild is not needed here.
		if (parent != null) {
			parent.children.add(this);
		}
	}
	
	public Object getDataObject() {
		return dataObject;
	}
	
	public AbstractGraphNode getParent() {
		return parent;
	}
	
	/**
	 * Returns a copy of the current list of children. This method is side-effect free, but changes
	 * to the returned list have no effect on the status of this node's children.
	 * @return a new list containing all direct children of this node.
	 */
	public List<? extends AbstractGraphNode> getChildren() {
		return new ArrayList<>(children);
	}
	
	public AbstractGraphNode getChildAt(int index) {
		return children.get(index);
	}
	
	public final int getChildCount() {
		return children.size();
	}
	
	/**
	 * Adds the specified node as a child of this one. If the node already has a parent, it will be
	 * removed from that parent and become a child of this one instead. Adding a node to the same
	 * parent multiple times has no effect.
	 * @throws IllegalArgumentException if <code>this</code> equals <code>node</code>.
	 */
	public final void addChild(AbstractGraphNode node) {
		Preconditions.checkArgument(node != this, "A node cannot be added as a child to itself");
		// Re-adding to the current parent returns early. This keeps duplicates out of the children
		// list.
		if (node.parent == this) {
			return;
		}
		// The node is detached first so it never appears in two children lists.
		node.removeFromParent();
		node.parent = this;
		children.add(node);
	}
	
	public final void removeFromParent() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}
	
	/**
	 * Removes all child nodes from this node, and sets the parent of each child node to null. If
	 * the node did not have any children, then this method has no effect.
	 */
	public void removeAllChildren() {
		// The parent links are cleared before the list is emptied. The children keep their own
		// subtrees.
		for (AbstractGraphNode child : children) {
			child.parent = null;
		}
		children.clear();
	}
	
	/**
	 * The {@link GraphEdge#from()} value of the returned edges will always be the source nodes of
	 * the routes. The order of the edges in the returned list is undefined.
	 * @return A copy of the edges that end at this node.
	 */
	public final List<GraphEdge> getIncomingRoutes() {
		return Lists.newArrayList(incoming);
	}
	
	/**
	 * Adds the specified edge as an outgoing route on this node, and as an incoming route on the
	 * node the edge ends in. Has no effect if the edge is already associated as an outgoing route
	 * from this node.
	 */
	public final void addOutgoingRoute(GraphEdge out) {
		// Both checks run before either set is changed, so a rejected edge leaves no
		// half-registered state. Because the collections are sets, adding the same edge twice has
		// no effect.
		Preconditions.checkArgument(out.from() == this, "out does not originate from this node");
		Object to = out.to();
		Preconditions.checkArgument(to instanceof AbstractGraphNode, "out does not end in an AbstractGraphNode");
		outgoing.add(out);
		((AbstractGraphNode)to).incoming.add(out);
	}
	
	/**
	 * Removes the target edge from the route collections of this node and its destination node 
	 */
	public final void removeOutgoingRoute(GraphEdge target) {
		// to() is cast without a check. Edges added through addOutgoingRoute have already passed
		// that check.
		outgoing.remove(target);
		((AbstractGraphNode) target.to()).incoming.remove(target);
	}
	
	/**
	 * Removes all outgoing routes of this node, as if by calling
	 * {@link #removeOutgoingRoute(GraphEdge)} for each of them. This method has no effect if there
	 * are not any outgoing routes.
	 */
	public final void removeAllOutgoingRoutes() {
		// This iterates over a copy because removeOutgoingRoute changes the outgoing set.
		// Iterating the set directly would throw ConcurrentModificationException.
		for (GraphEdge out : getOutgoingRoutes()) {
			removeOutgoingRoute(out);
		}
	}
	
	/**
	 * @return a copy of the edges originating from this node.
	 */
	public final List<GraphEdge> getOutgoingRoutes() {
		return Lists.newArrayList(outgoing);
	}
	
	@Override
	public String toString() {
		// The constructor rejects a null dataObject, so this call cannot meet a null.
		return getDataObject().toString();
	}
	
	public boolean isRenamable() {
		return true;
	}
	
	public void printToConsole() {
		StringBuilder sb = new StringBuilder(toString());
		sb.append("\nIncoming Routes:");
		for (GraphEdge inc : incoming) {
			sb.append("\n  ").append(inc.from());
		}
		sb.append("\nOutgoing Routes:");
		for (GraphEdge out : outgoing) {
			sb.append("\n  ").append(out.to());
		}
		System.out.println(sb.append("\n"));
	}
}
