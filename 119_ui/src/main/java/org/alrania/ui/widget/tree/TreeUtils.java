package org.alrania.ui.widget.tree;

import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static functions useful for working with trees.
 * 
 */
public final class TreeUtils {

	/**
	 * Walks parents up from node and prepends each one, so the path runs root first. Example: root
	 * R, child A, grandchild B gives [R, A, B]. Returns null if node is null or the ancestor chain
	 * ends without reaching the model root. Root matching is by identity.
	 */
	public static TreePath getPathForNode(JTree tree, TreeNode node) {
		
		LinkedList<Object> nodes = new LinkedList<Object>();
		
		Object root = tree.getModel().getRoot();

		while (node != null) {
			
			nodes.addFirst(node);
			
			// don't let path exceed the root of the tree's model; the node's
			// ancestors may extend above it.
			if (node == root) {
				return new TreePath(nodes.toArray());
			}
			
			node = node.getParent();
		}
		
		return null;
	}

	/**
	 * Returns the previous sibling of the given node.
	 * <p>
	 * 
	 * @param model  the tree model
	 * @param node  the node for which to retrieve its previous sibling
	 * @return  the previous sibling node, or {@code null} if none
	 */
	public static Object getPreviousSibling(TreeModel model, TreeNode node) {
		// The parent comes from the node but the index comes from the model. An index of -1 (node
		// not listed by the model) or 0 (first child) both give null.
		TreeNode parent = node.getParent();
		if (parent == null) {
			return null;
		}
		int index = model.getIndexOfChild(parent, node);
		return (index <= 0) ? null : model.getChild(parent, index - 1);
	}

	/**
	 * Returns the next sibling of the given node.
	 * <p>
	 * 
	 * @param model  the tree model
	 * @param node  the node for which to retrieve its next sibling 
	 * @return  the next sibling node, or {@code null} if none
	 */
	public static Object getNextSibling(TreeModel model, TreeNode node) {
		TreeNode parent = node.getParent();
		if (parent == null) {
			return null;
		}
		int index = model.getIndexOfChild(parent, node);
		// Example: with 3 children, index 2 is the last, since 2 >= 3-1, so the result is null.
		// Index -1 also gives null.
		return (index < 0 || index >= model.getChildCount(parent)-1) ? null : model.getChild(parent, index + 1);
	}

	/**
	 * Returns the first child of the given node.
	 * <p>
	 * 
	 * @param model  the tree model
	 * @param node  the node for which to retrieve its first child 
	 * @return  the first child node, or {@code null} if none
	 */
	public static Object getFirstChild(TreeModel model, Object node) {
		return (model.getChildCount(node) > 0) ? model.getChild(node, 0) : null;
	}
	
	/**
	 * Returns the last child of the given node.
	 * <p>
	 * 
	 * @param model  the tree model
	 * @param node  the node for which to retrieve its last child 
	 * @return  the last child, or {@code null} if none
	 */
	public static Object getLastChild(TreeModel model, Object node) {
		int count = model.getChildCount(node);
		return (count > 0) ? model.getChild(node, count-1) : null;
	}
	
	/**
	 * Returns the next node when traversing the tree downward.
	 * <p>
	 * If the node has children, then its first child is returned,
	 * otherwise the next sibling is returned.  If there is no
	 * sibling, then the next sibling of the nearest ancestor that
	 * has one is returned.
	 * <p>
	 * 
	 * @param model  the tree model
	 * @param node  the node for which to find the next node
	 * @return  the next node down, or {@code null} if none
	 */
	public static TreeNode getNextNodeDown(TreeModel model, TreeNode node) {
		
		TreeNode next = null;
		
		// A node with no children in the model moves to its next sibling, or else to the next
		// sibling of the nearest ancestor that has one. The result is null only when node is last
		// in pre-order.
		if (model.getChildCount(node) == 0) {
			next = (TreeNode) getNextSibling(model, node);
			if (next == null) {
				TreeNode parent = node.getParent();
				while (parent != null && next == null) {
					next = (TreeNode) getNextSibling(model, parent);
					if (next == null) {
						parent = parent.getParent();
					}
				}
			}
		}
		else {
			next = (TreeNode) getFirstChild(model, node);
		}
		
		return next;
	}

	/**
	 * Returns the next node when traversing the tree upward.
	 * <p>
	 * The previous node is the parent if the previous sibling is null,
	 * otherwise the previous sibling, or if it has children, then the
	 * last descendant of the sibling is returned.
	 * <p>
	 * 
	 * @param model  the tree model
	 * @param node  the node for which to find the previous node
	 * @return  the next node up
	 */
	public static TreeNode getNextNodeUp(TreeModel model, TreeNode node) {
		
		// This is the pre-order predecessor: the deepest last descendant of the previous sibling,
		// otherwise the parent. The root gives null.
		TreeNode previous = (TreeNode) getPreviousSibling(model, node);

		if (previous == null) {
			previous = node.getParent();
		}
		else {
			while (model.getChildCount(previous) > 0) {
				previous = (TreeNode) getLastChild(model, previous);
			}
		}
		
		return previous;
	}

	/**
	 * Returns node itself when it has no children. Recursion depth equals the depth of the last
	 * branch.
	 */
	public static Object getLastNode(TreeModel model, Object node) {
		int count = model.getChildCount(node);
		return (count == 0) ? node : getLastNode(model, model.getChild(node, count-1));
	}
	
	/**
	 * depthFirstEnumeration includes the root, which is skipped. A root with only leaf children
	 * therefore reports false.
	 */
	public static boolean hasFolders(KongaTreeModel tree) {
		KongaTreeNode root = tree.getRoot();
		
		for (KongaTreeNode node : root.depthFirstEnumeration()) {
			if (node != root && !node.isLeaf()) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Creates a flat tree model consisting of zero or more leaf nodes
	 * below the root.
	 * 
	 * @param root  the (implicit) root of the tree
	 * @param nodes  zero or more leaf nodes below the root
	 * @return  a tree model
	 */
	public static KongaTreeModel createFlatModel(Object root, Object... nodes) {
		return createFlatModel(root, Arrays.asList(nodes));
	}

	/**
	 * Creates a flat tree model consisting of zero or more leaf nodes
	 * below the root.
	 * 
	 * @param root  the (implicit) root of the tree
	 * @param nodes  zero or more leaf nodes below the root
	 * @return  a tree model
	 */
	public static KongaTreeModel createFlatModel(Object root, Iterable<?> nodes) {
		// The root is created with true and the leaves with false as the second flag. An empty
		// nodes iterable gives a root with no children.
		DefaultKongaTreeNode rootNode = new DefaultKongaTreeNode(root, true);
		for (Object node : nodes) {
			new DefaultKongaTreeNode(rootNode, node, false);
		}
		return new DefaultKongaTreeModel(rootNode);
	}
	
	private TreeUtils() {
		// prevent construction
	}
}
