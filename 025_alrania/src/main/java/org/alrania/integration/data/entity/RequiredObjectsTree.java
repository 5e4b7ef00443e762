/*
 * Builds a tree of required objects from one start entity, expanding each entity's
 * getRequiredObjects in EntityTypeAndNameSorter order. An entity reached along several paths gets
 * its own node on each path, so every query that returns a set deduplicates. Cycles are cut per
 * path: a node whose item already appears among its ancestors is kept as a leaf and not expanded.
 * The tree holds no reference to the dependencies it was built from.
 */
package org.alrania.integration.data.entity;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alrania.collections.Iterables2;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.system.callback.Receiver;

/**
 * Tree structure containing all required objects of an IntegrationEntity.
 * 
 */
public final class RequiredObjectsTree {

	public static final class Node {
		public final IntegrationEntity item;
		public final Node parent;
		private final List<Node> children;

		public Node(Node parent, IntegrationEntity item) {
			this.parent = parent;
			this.item = item;

			this.children = Lists.newArrayList();
			// Constructing a child registers it with its parent, so addChild needs no further
			// bookkeeping.
			if (parent != null)
				parent.children.add(this);
		}

		public List<Node> children() {
			return Collections.unmodifiableList(children);
		}

		public void traverseDepthFirst(Receiver<Node> receiver) {
			receiver.handle(this);
			for (Node child : children)
				child.traverseDepthFirst(receiver);
		}

		private Node addChild(IntegrationEntity item) {
			return new Node(this, item);
		}

		/**
		 * Compares items by identity along the parent chain only, so a sibling branch holding the
		 * same item does not count as a cycle.
		 */
		private boolean isCycle() {
			Node current = parent;
			while (current != null) {
				if (current.item == item)
					return true;
				current = current.parent;
			}

			return false;
		}

		private void collectAncestors(Set<IntegrationEntity> result) {
			Node current = parent;
			while (current != null) {
				result.add(current.item);
				current = current.parent;
			}
		}

		private void collectDescendants(Set<IntegrationEntity> result) {
			for (Node child : children) {
				result.add(child.item);
				child.collectDescendants(result);
			}
		}

		/**
		 * An ignored item prunes its whole subtree on that path, but its descendants still count
		 * if they are reached through another branch.
		 */
		private void collectItems(Set<IntegrationEntity> result,
				Collection<IntegrationEntity> ignore) {
			if (ignore.contains(item))
				return;

			result.add(item);
			for (Node child : children)
				child.collectItems(result, ignore);
		}

		/**
		 * Pre-order search by identity that returns the first match, so for an item with several
		 * nodes only the earliest one in sorted order is used.
		 */
		private Node find(IntegrationEntity item) {
			if (item == this.item)
				return this;

			for (Node child : children) {
				Node result = child.find(item);
				if (result != null)
					return result;
			}

			return null;
		}
	}

	public static RequiredObjectsTree fromStartPoint(IntegrationEntity item) {
		DependencyStore dependencies = lookupDependencies(item);
		try {
			return new RequiredObjectsTree(dependencies, item);
		} finally {
			// The tree keeps only nodes and entities, so the store can be disposed as soon as
			// construction returns.
			dependencies.dispose();
		}
	}

	private static DependencyStore lookupDependencies(IntegrationEntity item) {
		IntegrationProject project = ProjectUtils.getProject(item);
		if (project == null)
			throw new IllegalArgumentException("startPoint must belong to a project");
		return project.getCurrentDependencies();
	}

	private final Node root;

	public RequiredObjectsTree(ProjectDependencies dependencies, IntegrationEntity startPoint) {
		root = new Node(null, startPoint);
		buildBranch(dependencies, startPoint, root);
	}

	private void buildBranch(ProjectDependencies dependencies,
			IntegrationEntity current, Node currentNode) {
		List<IntegrationEntity> children = Iterables2.sortedCopy(
				dependencies.getRequiredObjects(current), new EntityTypeAndNameSorter());
		for (IntegrationEntity child : children) {
			Node childNode = currentNode.addChild(child);

			// The child node is attached before the check, so when A requires B and B requires A
			// the tree is A, B, A, with the last A left unexpanded.
			if (!childNode.isCycle())
				buildBranch(dependencies, child, childNode);
		}
	}

	public Node getRoot() {
		return root;
	}

	public int size() {
		// Counts distinct entities, not nodes: if A requires B and C and both require D, the tree
		// has five nodes but size returns 4.
		return getAllItems().size();
	}

	public Set<IntegrationEntity> getAllItems() {
		return getItemsExcluding(new HashSet<IntegrationEntity>());
	}

	public Set<IntegrationEntity> getItemsExcluding(Collection<IntegrationEntity> ignore) {
		Set<IntegrationEntity> result = Sets.newHashSet();
		root.collectItems(result, ignore);
		return result;
	}

	public Set<IntegrationEntity> collectAncestors(IntegrationEntity item) {
		// Uses the first node found, so in that example, if B sorts before C, collectAncestors(D)
		// gives {A, B} and omits C.
		Node node = findNode(item);
		Set<IntegrationEntity> result = Sets.newHashSet();
		node.collectAncestors(result);
		return result;
	}

	public Set<IntegrationEntity> collectDescendants(IntegrationEntity item) {
		Node node = findNode(item);
		Set<IntegrationEntity> result = Sets.newHashSet();
		node.collectDescendants(result);
		return result;
	}

	private Node findNode(IntegrationEntity item) {
		Node node = root.find(item);
		if (node == null)
			throw new IllegalArgumentException("item is not part of this tree");
		return node;
	}
}
