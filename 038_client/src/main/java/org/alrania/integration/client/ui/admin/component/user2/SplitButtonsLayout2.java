/*
 * Builds a page in a border layout: the global actions sit in one row at the top and the users and
 * groups viewer fills the center. On the east side, the group action buttons and then the user
 * action buttons form one column next to the details viewer.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Layout that places the server actions on top, the users and groups viewer in the center, and the remaining action
 * buttons together with the details viewer on the right.
 */
public class SplitButtonsLayout2 implements UserConsoleViewLayout {

    private final BorderLayoutBuilder pageArea;

    public SplitButtonsLayout2(UserConsoleView view, Action[] globalActions, Action[] groupActions, Action[] userActions) {
        pageArea = new BorderLayoutBuilder(10, 10);
        // Each region comes from the view or from the action arrays passed in, and nothing is kept
        // apart from the builder.
        pageArea.north(layoutServerActions(globalActions));
        pageArea.center(view.getUsersAndGroupsViewer());
        pageArea.east(layoutEastPart(view, groupActions, userActions));
        // This is called after all regions are set, so non-opacity reaches every child component.
        pageArea.deeplyNonOpaque();
    }

    @Override
    public JComponent getUi() {
        return pageArea.container();
    }

    private JComponent layoutServerActions(Action[] actions) {
        return InvisiblePanel.of(Grid.oneRow(10).addAll(actions));
    }

    private JComponent layoutModelAndViewActions(Action[] modelActions, Action[] viewActions) {
        // Group actions come first, then user actions, stacked in one column with 10-pixel gaps.
        return InvisiblePanel.of(Grid.oneColumn(10).addAll(modelActions).addAll(viewActions));
    }

    /**
     * Puts the action column west of the details viewer with a 10-pixel horizontal gap.
     */
    private UiProvider layoutEastPart(UserConsoleView view, Action[] groupActions, Action[] userActions) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(10, 0);
        layout.west(layoutModelAndViewActions(groupActions, userActions));
        layout.center(view.getDetailsViewer());
        return layout;
    }
}
