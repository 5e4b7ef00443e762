/*
 * Combines visibility filters so that a node is hidden when any member filter hides it. Filters
 * are checked in insertion order, stopping at the first match, and with no filters nothing is
 * hidden.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

public final class CompoundNodeVisibilityFilter implements NodeVisibilityFilter {

	private final List<NodeVisibilityFilter> filters;

	public CompoundNodeVisibilityFilter(NodeVisibilityFilter... filters) {
		// Copied into a new mutable list so that addFilter can grow it.
		this.filters = Lists.newArrayList(filters);
	}

	public boolean isEmpty() {
		return filters.isEmpty();
	}

	public void addFilter(NodeVisibilityFilter filter) {
		filters.add(filter);
	}

	@Override
	public boolean isHidden(Node node) {
		for (NodeVisibilityFilter filter : filters) {
			if (filter.isHidden(node)) {
				return true;
			}
		}
		return false;
	}
}
