package org.alrania.ui.widget.tree;

import java.util.List;

import javax.swing.tree.TreePath;

import org.alrania.ui.util.KeyUtils;

/**
 * Convenience class for invoking an action when left arrow (in the absence of modifier
 * keys) is pressed while exactly one node is selected in a tree and that node is
 * collapsed.
 */
public abstract class KeyLeftReplacementAction
        extends AbstractTreeReplacementAction
{
    public KeyLeftReplacementAction(KongaTree tree) {
        super(tree, KeyUtils.LEFT);
    }

    /**
     * True only when exactly one node is selected, it is collapsed, and it is the top of the
     * visible tree, so a plain left arrow has no visible parent to move to.
     */
    @Override
    final protected boolean isSpecialCase() {
        List<KongaTreeNode> selectedNodes = component.getSelectedNodes();
        if (selectedNodes.size() == 1) {
            KongaTreeNode selectedNode = selectedNodes.get(0);
            TreePath selectedPath = component.getPath(selectedNode);
            if (component.isCollapsed(selectedPath)) {
                if (component.isRootVisible()) {
                    return selectedNode == component.getModel().getRoot();
                }
                else {
                    // With the root hidden, the top-level nodes are the children of the root.
                    return selectedNode.getParent() == component.getModel().getRoot();
                }
            }
        }
        return false;
    }
}
