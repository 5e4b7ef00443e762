package org.alrania.ui.widget.tree;

import org.alrania.ui.util.KeyUtils;

/**
 * An AbstractTreeReplacementAction bound to the "down" key stroke.
 */
@SuppressWarnings("serial")
public abstract class KeyDownReplacementAction extends AbstractTreeReplacementAction {

    public KeyDownReplacementAction(KongaTree tree) {
        super(tree, KeyUtils.DOWN);
    }

    /**
     * The special case is when the last row is selected.
     */
    @Override
    protected final boolean isSpecialCase() {
        return getSelectedRow() == component.getRowCount() - 1;
    }
}
