/*
 * Returns the first node, in breadth-first order, that a predicate accepts. It walks either the
 * whole tree model or the subtree under a given node, and returns null when nothing matches.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Predicate;

import javax.swing.tree.TreeModel;

public final class BreadthFirstSearcher {
	
	public static Object findFirst(final TreeModel tree, Predicate<Object> predicate) {
		return traverse(predicate, new BreadthFirstTraverser(tree));
	}

	private static Object traverse(Predicate<Object> predicate, final BreadthFirstTraverser traverser) {
		for (Object object : traverser) {
			if (predicate.apply(object)) {
				return object;
			}
		}
		return null;
	}

	public static Object findFirst(TreeModel tree, Object root, Predicate<Object> predicate) {
		return traverse(predicate, new BreadthFirstTraverser(tree, root));
	}

	private BreadthFirstSearcher() {}
}
