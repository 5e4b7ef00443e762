package org.alrania.application.ui.viewer.log.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.ui.widget.tree.KongaTree;

/**
 * Builds the titled panel around the tree and adds the caller's actions to its toolbar.
 */
final class TreePanelFactory {

    private final List<? extends Action> leftActions;

    private final List<? extends Action> rightActions;

    public TreePanelFactory(final List<? extends Action> leftActions,
            final List<? extends Action> rightActions) {
        this.leftActions = leftActions;
        this.rightActions = rightActions;
    }

    /**
     * Creates a new panel with the tree title and the specified tree.
     * The panel's toolbar holds buttons for the left and right actions.
     * 
     * @param tree the tree being decorated with this panel
     */
    public TreePanel getPanel(final KongaTree tree) {
        return new PanelImpl(tree);
    }

    /**
     * Inner class, so getToolBarButtons can read the factory's action lists.
     */
    private class PanelImpl extends TreePanel {

        public PanelImpl(final KongaTree internalTree) {
            super(PackageResources.TREE_TITLE, internalTree);
        }

        /**
         * {@inheritDoc}
         * 
         * The left action buttons come before the default buttons and the right
         * action buttons after them; <code>null</code> entries separate the groups.
         */
        @Override
        protected JButton[] getToolBarButtons() {
            final List<JButton> buttons = new ArrayList<JButton>();
            // Two left actions and one right action give: L1, L2, null, default buttons, null, R1.
            addButtons(buttons, leftActions, false, true);
            for (final JButton button : super.getToolBarButtons()) {
                buttons.add(button);
            }
            addButtons(buttons,  rightActions, true, false);
            return buttons.toArray(new JButton[buttons.size()]);
        }

        private void addButtons(List<JButton> buttons, final List<? extends Action> actions,
                boolean prependSeparator, boolean appendSeparator) {
            // A null or empty list adds neither buttons nor a separator, so no stray separator
            // appears beside the default buttons.
            if (actions != null && !actions.isEmpty()) {
                if (prependSeparator) {
                    buttons.add(null);
                }
                for (final Action action : actions) {
                    buttons.add(createToolBarButton(action));
                }
                if (appendSeparator) {
                    buttons.add(null);
                }
            }
        }

    }
}
