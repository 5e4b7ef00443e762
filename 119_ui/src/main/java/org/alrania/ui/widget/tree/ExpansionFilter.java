/*
 * Collapses the whole tree, then walks down from the root expanding each node the predicate
 * accepts. The walk descends only through nodes it expanded, so a rejected node leaves its subtree
 * collapsed even where descendants match. The root is expanded regardless unless
 * setAlwaysExpandRoot(false) was called.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

/**
 * Applies expansions to the nodes of a tree, with a filter to choose which nodes will be
 * expanded.
 */
public final class ExpansionFilter {

    private final Predicate<? super KongaTreeNode> condition;
    private boolean alwaysExpandRoot;

    public ExpansionFilter(Predicate<? super KongaTreeNode> condition) {
        Preconditions.checkNotNull(condition, "condition");
        this.condition = condition;
        alwaysExpandRoot = true;
    }

    public void setAlwaysExpandRoot(boolean alwaysExpandRoot) {
        this.alwaysExpandRoot = alwaysExpandRoot;
    }

    public void applyTo(KongaTree tree) {
        tree.collapseAll();
        processNode(tree, tree.getModel().getRoot(), true);
    }

    private void processNode(KongaTree tree, KongaTreeNode node, boolean isRoot) {
        if (shouldExpand(node, isRoot)) {
            tree.makeNodeExpanded(node);

            KongaTreeModel model = tree.getModel();
            // Children come from the model, so when the model has a filter only the visible
            // children are visited.
            int n = model.getChildCount(node);
            for (int i = 0; i < n; i++) {
                processNode(tree, (KongaTreeNode)model.getChild(node, i), false);
            }
        }
    }

    private boolean shouldExpand(KongaTreeNode node, boolean isRoot) {
        // With alwaysExpandRoot false and a predicate that rejects the root, nothing is expanded
        // at all.
        return (isRoot && alwaysExpandRoot) || condition.apply(node);
    }
}
