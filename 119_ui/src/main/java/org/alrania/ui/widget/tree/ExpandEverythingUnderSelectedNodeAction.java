/*
 * Expands the whole subtree under the selected node, but only when exactly one node is selected;
 * otherwise it does nothing. The accelerator is set at construction, and installShortcut binds it
 * to the tree.
 */
package org.alrania.ui.widget.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;

@SuppressWarnings("serial")
public final class ExpandEverythingUnderSelectedNodeAction extends AbstractAction {

    private final KongaTree tree;

    public ExpandEverythingUnderSelectedNodeAction(KongaTree tree) {
        this.tree = tree;
        putValue(ACCELERATOR_KEY, KeyUtils.EXPAND_EVERYTHING);
    }

    public void installShortcut() {
        ActionKeyBinding.install(this, tree);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (tree.getSelectionCount() == 1) {
            KongaTreeNode node = tree.getSelectedNodes().get(0);
            tree.expandAllUnder(node);
        }
    }
}
