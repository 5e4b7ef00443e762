/*
 * Steps through the tree items of one EntityType in tree order, for search navigation. The
 * constructor finds, by breadth-first search of the model, the RootFolder node whose item type
 * equals the given type. getFirst walks down from that node and getLast walks up from its last
 * descendant. next and previous continue from currentNode, the node most recently returned by any
 * of them, and fall back to the tree selection and then the root when nothing has been returned
 * yet. A node counts as an item when its user object is an IntegrationEntity of the given type.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import javax.swing.tree.TreeNode;

import org.alrania.integration.client.entity.search.ProjectItemOrder;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.ui.widget.tree.BreadthFirstSearcher;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeUtils;

public class ProjectItemTreeOrder<T extends IntegrationEntity> implements ProjectItemOrder<T> {

	private final IntegrationEntityTree tree;
	private final Class<T> cls;
	/**
	 * Last node handed out; set only by storeAndReturnItem, so a search that finds nothing leaves
	 * the previous position in place.
	 */
	private KongaTreeNode currentNode;
	/**
	 * Null when no RootFolder of the type exists in the tree; getFirst and getLast then return
	 * null and isBefore returns false.
	 */
	private final KongaTreeNode root;
	private final Predicate<KongaTreeNode> itemFinder;

	public ProjectItemTreeOrder(IntegrationEntityTree tree, EntityType type, Class<T> cls) {
		this.tree = tree;
		this.cls = cls;
		this.root = getRoot(type);
		this.itemFinder = new ItemFinder(type);
	}

	private KongaTreeNode getRoot(EntityType type) {
		return (KongaTreeNode) BreadthFirstSearcher.findFirst(tree.getModel(), new RootFinder(type));
	}

	@Override
	public T getFirst() {
		return next(root);
	}

	/**
	 * Visits the nodes after start in TreeUtils.getNextNodeDown order and returns the first one
	 * ItemFinder accepts; start itself is never tested, so starting on a matching item moves past
	 * it.
	 */
	private T next(KongaTreeNode start) {
		if (start == null) {
			return null;
		}

		KongaTreeNode iterator = (KongaTreeNode) TreeUtils.getNextNodeDown(tree.getModel(), start);

		while (iterator != null) {
			if (itemFinder.apply(iterator)) {
				return storeAndReturnItem(iterator);
			}

			iterator = (KongaTreeNode) TreeUtils.getNextNodeDown(tree.getModel(), iterator);
		}

		return null;
	}

	/**
	 * Records the node as the position for later next/previous calls; Class.cast throws
	 * ClassCastException if the user object is not a T.
	 */
	private T storeAndReturnItem(KongaTreeNode next) {
		currentNode = next;
		return cls.cast(next.getUserObject());
	}

	@Override
	public T getLast() {
		// Starts at the deepest last descendant of the root and travels up to the root; null if no
		// item matches.
		if (root != null) {
			KongaTreeNode node = (KongaTreeNode) TreeUtils.getLastNode(tree.getModel(), root);
			// The walk stops on reaching the root, so the root node itself is never tested.
			while (node != null && node != root) {
				if (itemFinder.apply(node)) {
					return storeAndReturnItem(node);
				}
				node = (KongaTreeNode) TreeUtils.getNextNodeUp(tree.getModel(), node);
			}
		}
		return null;
	}

	@Override
	public T next() {
		return next(getStartForDownwardTraversal());
	}

	/**
	 * Start priority: the last returned node, else the node of the last entry in the tree's
	 * selection rows, else the root; next(start) then finds the item after it.
	 */
	private KongaTreeNode getStartForDownwardTraversal() {
		KongaTreeNode next = currentNode;
		if (next == null) {
			int[] rows = tree.getSelectionRows();
			if (rows.length > 0) {
				int lastSelectionRow = rows[rows.length - 1];
				next = (KongaTreeNode) tree.getPathForRow(lastSelectionRow).getLastPathComponent();
			}
		}
		if (next == null) {
			next = root;
		}
		return next;
	}

	/**
	 * Start with the current node or selected node, and travel up until we find the first node that matches the predicate. If there
	 * is no current node, the root is used as the default.
	 */
	@Override
	public T previous() {
		return previous(getStartForUpwardTraversal());
	}

	/**
	 * Same fallback order as the downward case, but takes the first entry of the selection rows
	 * instead of the last.
	 */
	private KongaTreeNode getStartForUpwardTraversal() {
		KongaTreeNode previous = currentNode;
		if (previous == null) {
			int[] rows = tree.getSelectionRows();
			if (rows.length > 0) {
				int firstSelectionRow = rows[0];
				previous = (KongaTreeNode) tree.getPathForRow(firstSelectionRow).getLastPathComponent();
			}
		}
		if (previous == null) {
			previous = root;
		}
		return previous;
	}

	/**
	 * Same loop as next(KongaTreeNode) but stepping with getNextNodeUp; unlike getLast it does not
	 * stop at the root.
	 */
	private T previous (KongaTreeNode start) {
		if (start == null) {
			return null;
		}

		KongaTreeNode iterator = (KongaTreeNode) TreeUtils.getNextNodeUp(tree.getModel(), start);

		while (iterator != null) {
			if (itemFinder.apply(iterator)) {
				return storeAndReturnItem(iterator);
			}
			iterator = (KongaTreeNode) TreeUtils.getNextNodeUp(tree.getModel(), iterator);
		}

		return null;
	}

	/**
	 * True when first is reached by walking up from second. Second is located by identity under
	 * the root, then each node above it is compared by identity with first; passing the same item
	 * twice normally gives false, because the walk starts above the second node.
	 */
	@Override
	public boolean isBefore(T first, T second) {
		if (root == null) {
			return false;
		}

		KongaTreeNode secondNode = (KongaTreeNode) BreadthFirstSearcher.findFirst(tree.getModel(), root, new NodeFinder(second));

		if (secondNode == null) {
			return false;
		}

		Predicate<Object> firstFinder = new NodeFinder(first);
		// Look for the 1st node by looking upwards from the 2nd node.
		TreeNode iterator = TreeUtils.getNextNodeUp(tree.getModel(), secondNode);
		while (iterator != null) {
			if (firstFinder.apply(iterator)) {
				return true;
			}
			iterator = TreeUtils.getNextNodeUp(tree.getModel(), iterator);
		}

		return false;
	}

	private static class RootFinder implements Predicate<Object> {

		private final EntityType type;

		public RootFinder(EntityType type) {
			this.type = type;
		}

		@Override
		public boolean apply(Object o) {
			if (o instanceof KongaTreeNode) {
				KongaTreeNode node = (KongaTreeNode) o;
				if (node.getUserObject() instanceof RootFolder) {
					RootFolder folder = (RootFolder) node.getUserObject();
					if (folder.getItemType() == type) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Compares the user object by identity; equals is not used.
	 */
	private static class NodeFinder implements Predicate<Object> {

		private final IntegrationEntity item;

		public NodeFinder(IntegrationEntity item) {
			this.item = item;
		}

		@Override
		public boolean apply(Object o) {
			if (o instanceof KongaTreeNode) {
				return ((KongaTreeNode) o).getUserObject() == item;
			}
			return false;
		}
	}

	private static class ItemFinder implements Predicate<KongaTreeNode> {

		private final EntityType type;

		public ItemFinder(EntityType type) {
			this.type = type;
		}

		@Override
		public boolean apply(KongaTreeNode node) {
			Object userObject = node.getUserObject();
			if (userObject instanceof IntegrationEntity) {
				IntegrationEntity item = (IntegrationEntity) userObject;
				if (item.getEntityType() == type) {
					return true;
				}
			}
			return false;
		}
	}
}
