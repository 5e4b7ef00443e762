/*
 * Accepts tree nodes level by level against a typed path, with one predicate per level, then
 * expands the tree around the deepest matches. Matches are collected in deepestNodes while apply
 * runs, and hasBeenApplied, called afterwards, expands them and resets the set.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter2;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Matches nodes deeper in the hierarchy.
 */
final class PathFilter implements KongaTreeFilter2 {

	/**
	 * Predicate i is checked against nodes at tree level i + 1.
	 */
	private final List<Predicate<KongaTreeNode>> predicates = Lists.newArrayList();
	private final List<String> objectPath = Lists.newArrayList();
	private Set<KongaTreeNode> deepestNodes = Sets.newHashSet();

	public PathFilter(List<String> path, boolean lookForChildren) {
		for (int i = 0; i < path.size(); i++) {
			// Only the last particle may match a field. Earlier particles must match exactly, and
			// the last matches by prefix unless lookForChildren is set, so "own" accepts Owner.
			boolean isLast = i == path.size() - 1;
			boolean acceptField = isLast;
			boolean exactMatch = true;
			if (isLast) {
				exactMatch = lookForChildren;
			}
			predicates.add(new NodeParticle(path.get(i), acceptField, exactMatch));

			if (exactMatch) {
				objectPath.add(path.get(i));
			}
		}
		if (lookForChildren) {
			// Special case where last particle is a relationship: any node is
			// accepted since all following nodes belong to the relationship.
			predicates.add(Predicates.<KongaTreeNode> alwaysTrue());
		}
	}

	@Override
	public boolean apply(KongaTreeNode node) {
		return checkNode(node);
	}

	private boolean checkNode(KongaTreeNode node) {
		int level = node.getLevel();
		if (level == 0) { // the artificial root node
			return true;
		}

		// Levels beyond the path are not restricted; with lookForChildren the always-true
		// predicate makes the path one longer, so that extra level is also recorded as deepest.
		if (level > predicates.size()) { // deepest node already encountered
			return true;
		}

		boolean apply = predicates.get(level - 1).apply(node);
		// A node is recorded only when it passes the predicate for the last level.
		if (apply && level == predicates.size()) {
			// Deepest node reached.
			deepestNodes.add(node);
		}
		return apply;
	}

	@Override
	public void hasBeenApplied(KongaTree tree) {
		// Nothing matched to the full depth, so the tree is left as it is.
		if (deepestNodes.isEmpty()) {
			return;
		}

		new LastLevelExpander(tree, deepestNodes).expand();

		// Clear the set of nodes, in case this filter is reused.
		deepestNodes = Sets.newHashSet();
	}

	private static class LastLevelExpander {

		private final KongaTree tree;
		private final Set<KongaTreeNode> lastLevel;
		private final Set<KongaTreeNode> alreadyExpanded = Sets.newHashSet();

		public LastLevelExpander(KongaTree jTree, Set<KongaTreeNode> accepted) {
			tree = jTree;
			lastLevel = accepted;
		}

		public void expand() {
			for (KongaTreeNode node : lastLevel) {
				// A folder match is expanded only if it is unique, while a field match gets its
				// parent expanded so the field is visible.
				if (node.isFolder()) {
					expandFolder(node);
				} else {
					expandParent(node);
				}
			}
		}

		private void expandFolder(KongaTreeNode folder) {
			if (lastLevel.size() == 1) {
				// Only expand a folder when it is the single match.
				tree.makeNodeExpanded(folder);
			}
		}

		private void expandParent(KongaTreeNode node) {
			KongaTreeNode parent = node.getParent();
			// Several matched fields often share a parent, and it is expanded only once.
			if (alreadyExpanded.contains(parent)) {
				return;
			}
			tree.makeNodeExpanded(parent);
			alreadyExpanded.add(parent);
		}
	}

	private static class NodeParticle implements Predicate<KongaTreeNode> {

		private final String name;
		private final boolean acceptsField;
		private final boolean exactMatch;

		public NodeParticle(String text, boolean fieldAllowed, boolean requireFullMatch) {
			// Both sides are lowercased so that matching ignores case.
			name = text.toLowerCase();
			acceptsField = fieldAllowed;
			exactMatch = requireFullMatch;
		}

		@Override
		public boolean apply(KongaTreeNode node) {
			String label = node.getDisplayName().toLowerCase();
			boolean matchesText = exactMatch ? label.equals(name) : label.startsWith(name);
			if (!matchesText) {
				return false;
			}
			// Relationship and object nodes pass on a name match; fields pass only where the
			// particle allows them.
			if (node instanceof FieldNode) {
				return acceptsField;
			}
			return true;
		}
	}
}
