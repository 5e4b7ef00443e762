/*
 * Builds the user console page as a vertical border layout. A two-column grid of action buttons
 * sits above a two-column panel, with the users-and-groups viewer on the left and the details
 * viewer on the right. The whole component is assembled once in the constructor and returned
 * unchanged by getUi.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * A layout for the user console that places all action buttons in a grid
 * above the users/groups viewer and the details viewer.
 */
class AllButtonsOnTopLayout implements UserConsoleViewLayout {

	private final JComponent pageArea;

	public AllButtonsOnTopLayout(
			UserConsoleView view,
			Action[] leftActions,
			Action[] rightActions) {
		pageArea =
			Vertical.borderLayout()
				.of(topControls(leftActions, rightActions), layoutView(view))
				.withGap(10)
				.deeplyNonOpaque()
				.container();
	}

	private JComponent topControls(Action[] leftActions, Action[] rightActions) {
		// The grid needs as many rows as the longer action list; for example, 3 left and 5 right
		// actions give 5 rows.
		int rows = Math.max(leftActions.length, rightActions.length);

		Grid buttons = new Grid(2, rows, 10, 10);
		// Each call pads its own list up to rows cells, so with 3 left and 5 right actions the
		// left list adds 2 empty cells and the right list adds none.
		layoutButtons(buttons, rows, leftActions);
		layoutButtons(buttons, rows, rightActions);

		return InvisiblePanel.of(buttons);
	}

	private TwoColumnPanel layoutView(UserConsoleView view) {
		return new TwoColumnPanel()
			.withLeftInsets(0, 0, 0, 10)
			.withRightInsets(0, 0, 0, 0)
			.withLeftWeights(0.5, 0)
			.withRightWeights(0.5, 1)
			.withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL)
			.withRightFill(GridBagLayoutPanel.Fill.BOTH)
			.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST)
			.addRow(view.getUsersAndGroupsViewer(), view.getDetailsViewer());
	}

	private void layoutButtons(Grid buttons, int rows, Action... actions) {
		for (Action action : actions)
			buttons.add(createButton(action));

		// Pad the column with empty cells so both columns have the same length
		for (int i = actions.length; i < rows; ++i)
			buttons.add("");
	}

	private static KongaButton createButton(Action action) {
		KongaButton button = new KongaButton(action);
		button.setUseSmallActionIcon(true);
		return button;
	}
	
	// ========== UserConsoleViewLayout implementation ==========

	public JComponent getUi() {
		return pageArea;
	}
}
