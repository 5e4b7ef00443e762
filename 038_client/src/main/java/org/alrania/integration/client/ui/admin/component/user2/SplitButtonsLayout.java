/*
 * Builds a page from three parts, top to bottom: a single row of top action buttons, then a
 * two-column area. The left column stacks the users and groups viewer above a grid of buttons for
 * the left actions, and the right column holds the details viewer. All of it is built once in the
 * constructor and returned as the same component from getUi.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Layout that places a row of actions on top, and below it the users and groups viewer with its action buttons on the
 * left and the details viewer on the right.
 */
class SplitButtonsLayout implements UserConsoleViewLayout {

    private final JComponent pageArea;

    public SplitButtonsLayout(UserConsoleView view, Action[] topActions, Action[] leftActions) {
        // Both parts are stacked with a 10-pixel gap, and the whole tree is made non-opaque so the
        // parent background shows through.
        pageArea = Vertical.borderLayout().of(topControls(topActions), layoutView(view, leftActions)).withGap(10)
                .deeplyNonOpaque().container();
    }

    private JComponent topControls(Action[] actions) {
        return InvisiblePanel.of(Grid.oneRow(10).addAll(actions).container());
    }

    private TwoColumnPanel layoutView(UserConsoleView view, Action[] leftActions) {
        // The right column gets weights (0.5, 1) and BOTH fill, so the details viewer takes all
        // spare height. The left column gets (0.5, 0) and horizontal fill, plus a 10-pixel right
        // inset that separates it from the details viewer.
        return new TwoColumnPanel().withLeftInsets(0, 0, 0, 10)
                .withRightInsets(0, 0, 0, 0)
                .withLeftWeights(0.5, 0)
                .withRightWeights(0.5, 1)
                .withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL)
                .withRightFill(GridBagLayoutPanel.Fill.BOTH)
                .withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST)
                .addRow(layoutLeftPartOfViewerArea(view.getUsersAndGroupsViewer(), leftActions), view.getDetailsViewer());
    }

    /**
     * The viewer sits in the center so it takes the free space, and the action buttons sit south
     * of it with small icons.
     */
    private UiProvider layoutLeftPartOfViewerArea(UiProvider provider, Action[] leftActions) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
        builder.center(provider);
        Grid g = new Grid(0, 2, 10, 10);
        for (Action action : leftActions) {
            g.add(new KongaButton(action).setUseSmallActionIcon(true));
        }
        builder.south(InvisiblePanel.of(g));
        return builder;
    }

    @Override
    public JComponent getUi() {
        return pageArea;
    }
}
