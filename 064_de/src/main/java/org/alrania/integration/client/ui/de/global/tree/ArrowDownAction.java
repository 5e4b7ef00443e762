package org.alrania.integration.client.ui.de.global.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.tree.KongaTree;

/**
 * Action for the down arrow key that moves focus to the tree and selects the next row.
 */
final class ArrowDownAction extends AbstractAction {

    private final KongaTree tree;

    /**
     * Bound to the down-arrow key through the accelerator.
     */
    public ArrowDownAction(KongaTree tree) {
        this.tree = tree;
        putValue(ACCELERATOR_KEY, KeyUtils.DOWN);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Focus moves first, so the tree rather than the filter field holds focus after the next
        // row is selected.
        tree.requestFocusInWindow();
        tree.selectNextRow();
    }
}
