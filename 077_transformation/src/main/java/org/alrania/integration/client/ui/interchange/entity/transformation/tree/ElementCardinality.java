package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

/**
 * Defines how many times an element can repeat in a structure document.
 */
public enum ElementCardinality {

	ZERO_OR_ONE,
	ONCE_ONLY,
	ZERO_OR_MORE,
	ONE_OR_MORE;

	/**
	 * A loop node may repeat. isAtLeastOne decides whether the lower bound is one or zero.
	 */
	public static ElementCardinality fromTreeNode(Node node) {
		boolean isRequired = node.isAtLeastOne();

		if (node.isLoopNode()) {
			return isRequired ? ONE_OR_MORE : ZERO_OR_MORE;
		}
		return isRequired ? ONCE_ONLY : ZERO_OR_ONE;
	}
}
