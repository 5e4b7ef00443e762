/*
 * Records which operation nodes of a log tree were expanded, keyed by their entries' IDs, so that
 * nodes with those IDs can be expanded again after the tree's top-level nodes are reordered. The
 * constructor takes the snapshot; restore walks the model from the root's children downward and
 * expands the matching nodes.
 */
package org.alrania.integration.activity.ui.log.tree;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.swing.tree.TreePath;

import org.alrania.collections.IterableEnumeration;

/**
 * Remembers which nodes of a log tree are expanded so that they can be
 * expanded later. This (simple) memento saves only the IDs of expanded
 * nodes.
 */
final class ExpansionMemento {

    private final Set<Object> expandedEntryIds = Sets.newHashSet();

    public ExpansionMemento(OperationLogTree tree) {
        for (Object exp : tree.getExpandedNodes()) {
            // Only operation nodes carry an entry ID; any other expanded node, such as the root,
            // is not recorded.
            if (exp instanceof OperationNode) {
                OperationNode opNode = (OperationNode) exp;
                expandedEntryIds.add(opNode.getUserObject().getID());
            }
        }
    }

    public void restore(OperationLogTree tree) {
        RootNode rootNode = (RootNode) tree.getTreeTableModel().getRoot();
        OperationLogTreeModel model = (OperationLogTreeModel) tree.getTreeTableModel();
        for (Object child : IterableEnumeration.of(rootNode.children())) {
            OperationNode opNode = (OperationNode) child;
            checkExpansionState(tree, model, opNode);
        }
    }

    private void checkExpansionState(OperationLogTree tree, OperationLogTreeModel model, OperationNode opNode) {
        // Recursion only descends below a node whose ID was recorded, so a recorded child under a
        // collapsed parent is not re-expanded.
        if (expandedEntryIds.contains(opNode.getUserObject().getID())) {
            // The path runs from the model's root down to this node, which is how the tree
            // identifies the row to expand.
            tree.expandPath(new TreePath(model.getPathToRoot(opNode)));
            for (Object child : IterableEnumeration.of(opNode.children())) {
                checkExpansionState(tree, model, (OperationNode) child);
            }
        }
    }
}
