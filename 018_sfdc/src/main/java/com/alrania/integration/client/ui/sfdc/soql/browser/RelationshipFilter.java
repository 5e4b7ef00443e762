/*
 * Rejects child or parent relationship folder nodes when the matching include flag is false; every
 * other node, fields included, passes.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class RelationshipFilter implements KongaTreeFilter {

	private final boolean includeParents;
	private final boolean includeChildren;

	public RelationshipFilter(boolean includeParents, boolean includeChildren) {
		this.includeParents = includeParents;
		this.includeChildren = includeChildren;
	}

	@Override
	public boolean apply(KongaTreeNode node) {
		if (!includeChildren && node instanceof ChildRelationshipNode) {
			return false;
		}
		if (!includeParents && node instanceof ParentRelationshipNode) {
			return false;
		}
		return true;
	}
}
