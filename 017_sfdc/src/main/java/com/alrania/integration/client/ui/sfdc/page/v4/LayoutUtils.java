/*
 * Lays out actions as a single row of medium-icon buttons inside a non-opaque panel with an
 * "Actions" title border. The item panels use it for their run and test actions.
 */
package com.alrania.integration.client.ui.sfdc.page.v4;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class LayoutUtils {

	public static JComponent layoutActions(Action... actions) {
		Grid grid = Grid.oneRow(10);
		grid.setUseMediumSizedIconsForActions(true);
		grid.addAll(actions).nonOpaque();

		JComponent panel = InvisiblePanel.of(grid);
		panel.setBorder(StyleSheet.getDefaultTitleBorder("Actions"));

		return panel;
	}

	private LayoutUtils() {
		// do not instantiate
	}

}
