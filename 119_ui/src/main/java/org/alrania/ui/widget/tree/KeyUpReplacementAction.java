package org.alrania.ui.widget.tree;

import org.alrania.ui.util.KeyUtils;

/**
 * Convenience class for invoking an action when up arrow (in the absence of modifier
 * keys) is pressed while the first row in a tree is selected.
 */
public abstract class KeyUpReplacementAction
        extends AbstractTreeReplacementAction
{
    public KeyUpReplacementAction(KongaTree tree) {
        super(tree, KeyUtils.UP);
    }

    /**
     * Row 0 is the first visible row, so up arrow has nowhere to move.
     */
    @Override
    final protected boolean isSpecialCase() {
        return getSelectedRow() == 0;
    }
}
