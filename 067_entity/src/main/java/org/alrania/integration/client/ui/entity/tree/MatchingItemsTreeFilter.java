/*
 * A tree filter that accepts a node when its user object is one of the given entities or one of
 * their ancestors, so that the path from the root down to every match stays visible. Top-level
 * category nodes are accepted when any of their children is accepted. The set of accepted entities
 * is computed once, in the constructor.
 */
package org.alrania.integration.client.ui.entity.tree;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tree.TopLevelCategoryTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter2;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class MatchingItemsTreeFilter implements KongaTreeFilter2 {

    private final ImmutableSet<IntegrationEntity> items;

    /**
     * Creates a tree node filter for displaying matching items.
     *
     * @param matchingItems the integration entities to display
     */
    public MatchingItemsTreeFilter(Collection<? extends IntegrationEntity> matchingItems) {
        this.items = collectAllItems(matchingItems);
    }

    private ImmutableSet<IntegrationEntity> collectAllItems(Collection<? extends IntegrationEntity> matchingItems) {
        Set<IntegrationEntity> allItems = Sets.newHashSet(matchingItems);
        addMissingParentFolders(allItems);
        return ImmutableSet.copyOf(allItems);
    }

    private void addMissingParentFolders(Set<IntegrationEntity> allItems) {
        Set<IntegrationEntity> missingFolders = Sets.newHashSet();
        for (IntegrationEntity item : allItems) {
            IntegrationEntity parent = item.getParent();
            // Set.add returns false for an ancestor that is already recorded, which ends the walk
            // early, so shared ancestors are walked only once. For example, with items a and b
            // both in folder f of project p, a records f and p, while b stops at f.
            while (parent != null && missingFolders.add(parent)) {
                parent = parent.getParent();
            }
        }
        // Ancestors are collected in a separate set and added only after the loop, because
        // allItems is being iterated.
        allItems.addAll(missingFolders);
    }

    @Override
    public boolean apply(KongaTreeNode node) {
        if (node instanceof TopLevelCategoryTreeNode) {
            return applyToChildren(node);
        } else {
            Object entity = node.getUserObject();
            return items.contains(entity);
        }
    }

    /**
     * Only category nodes reach this method, and each child is checked through apply, so nested
     * categories are searched recursively. A category with no children is rejected.
     */
    private boolean applyToChildren(KongaTreeNode node) {
        for (Object child : node.children()) {
            if (apply((KongaTreeNode) child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * After filtering, folder nodes that still have children are expanded so the matches can be
     * seen.
     */
    public void hasBeenApplied(KongaTree tree) {
        tree.expandAllNonEmptyFolderNodes();
    }
}
