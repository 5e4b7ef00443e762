/*
 * Opens the mapping suggestion dialog for the node highlighted in a tree and searches the opposing
 * tree. It first checks that the node can be mapped, then builds a model with the strategy for its
 * side. It opens the dialog with a Mapper as callback and afterwards restores highlight and focus
 * in the tree. The Mapper turns a chosen suggestion into a doMap call on the tree's TreeMapper.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.MappableStatus;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperTargetTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.KeyUtils;

/**
 * Suggests mappings according to the node selected in the tree
 */
public final class SuggestMappingsAction extends AbstractAction {

    private final TreeComponent tree;
    private final TreeComponent opposingTree;
    /**
     * Fixed at construction from the tree's class; it selects the mappability test, the strategy
     * and the mapping direction.
     */
    private final boolean treeIsTarget;

    public SuggestMappingsAction(TreeComponent tree, TreeComponent opposingTree) {
        super("Suggest Mappings...");
        this.tree = tree;
        this.opposingTree = opposingTree;
        treeIsTarget = tree instanceof TreeMapperTargetTree;
        putValue(AbstractAction.ACCELERATOR_KEY, KeyUtils.CONTENT_ASSIST);
    }

    public void actionPerformed(ActionEvent e) {
        // The work is deferred to a later event on the event queue instead of running inside this
        // action event.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                suggestMappings();
            }
        });
    }

    private void suggestMappings() {
        Node node = tree.getHighlightedNode();
        if (!isMappable(node))
            return;

        SuggestionsModel model = createModel(node);
        MappingSuggestionsDialog dialog = createDialog(model);
        dialog.open();
        // Runs after open returns; the restore itself is deferred again to the event queue.
        restoreFocus(node);
    }

    private boolean isMappable(Node node) {
        // No highlighted node or a folder opens nothing; only target-tree nodes are also checked
        // with MappableStatus.
        if (node == null || node.isFolder())
            return false;
        if (treeIsTarget) {
            MappableStatus status = MappableStatus.of(node);
            return status.isMappable();
        }
        return true;
    }

    private SuggestionsModel createModel(Node node) {
        NodeSuggestionStrategy strategy = treeIsTarget ?
                NodeSuggestionStrategy.forTargetNode(node) : NodeSuggestionStrategy.forSourceNode(node);
        return new SuggestionsModel(node, opposingTree, strategy);
    }

    private MappingSuggestionsDialog createDialog(SuggestionsModel model) {
        MappingSuggestionsDialog dialog = new MappingSuggestionsDialog(model);
        dialog.setCallback(new Mapper(model));
        return dialog;
    }

    private void restoreFocus(final Node node) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The highlight goes back to the node the dialog was opened for, then focus
                // returns to the tree.
                tree.setHighlightedNode(node);
                tree.requestFocusInWindow();
            }
        });
    }

    private class Mapper implements Receiver<Node> {

        private final SuggestionsModel model;

        public Mapper(SuggestionsModel model) {
            this.model = model;
        }

        public void handle(Node node) {
            if (treeIsTarget)
                mapTargetToSource(node);
            else
                mapSourceToTarget(node);
        }

        private void mapTargetToSource(Node node) {
            // From the target tree, the chosen source is highlighted in the opposing tree first,
            // then doMap is called with the target node the dialog was opened for.
            opposingTree.setHighlightedNode(node);
            tree.getTreeMapper().doMap(model.getSelectedNode(), false);
        }

        private void mapSourceToTarget(Node node) {
            // From the source tree, the chosen target node itself is passed to doMap.
            tree.getTreeMapper().doMap(node, false);
        }
    }
}
