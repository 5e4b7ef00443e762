package org.alrania.integration.client.ui.entity.tree;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.MemoizingKongaTreeFilter;

/**
 * Filter for entity trees that uses an entity filter.
 * <p>
 * A node matches this filter if it contains an entity that is
 * accepted by the given entity filter. The node will also
 * match if any of its children match the filter. So, folders
 * containing matching items will be accepted even when the folder
 * itself does not match the filter.
 */
public final class EntityTreeFilter implements KongaTreeFilter {

	private final EntityFilter entityFilter;

	/**
	 * The memoized form caches results, which avoids re-walking subtrees, since every apply call
	 * walks the node's whole subtree.
	 */
	public static KongaTreeFilter memoize(EntityFilter filter) {
		return new EntityTreeFilter(filter).memoize();
	}

	public EntityTreeFilter(EntityFilter entityFilter) {
		this.entityFilter = entityFilter;
	}

	//------------------------------------------------------------//

	public boolean apply(KongaTreeNode node) {
		// A node matches if its own entity is accepted or any descendant matches. An empty folder
		// therefore matches only through its own entity.
		return isMatch(node) || hasMatchingChild(node);
	}

	private boolean isMatch(KongaTreeNode node) {
		Object userObject = node.getUserObject();
		// A node whose user object is not an entity, such as a plain root, matches only through
		// its children.
		if (userObject instanceof IntegrationEntity) {
			IntegrationEntity entity = (IntegrationEntity) userObject;
			return entityFilter.apply(entity);
		}
		return false;
	}

	private boolean hasMatchingChild(KongaTreeNode node) {
		for (int i = 0; i < node.getChildCount(); ++i) {
			if (apply(node.getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	public KongaTreeFilter memoize() {
		return new MemoizingKongaTreeFilter(this);
	}
}
