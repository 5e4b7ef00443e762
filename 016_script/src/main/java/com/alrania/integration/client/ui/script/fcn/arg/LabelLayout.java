package com.alrania.integration.client.ui.script.fcn.arg;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;

/**
 * Argument layout in which each label sits to the left of its argument field, with the
 * help button to the right on the same row.
 */
final class LabelLayout implements ArgumentFieldLayout {

	private final NColumnPanel grid;

	public LabelLayout() {
		// arg field takes up all extra horizontal space
		grid = new NColumnPanel(3, GridBagLayoutPanel.Anchor.WEST);
		// Column 1, the argument field, takes all extra width. The help-button column gets none.
		grid.setWeights(1, 1.0, 0.0);
		grid.setFill(1, GridBagLayoutPanel.Fill.HORIZONTAL);
		// the first column is the label, so it needs no special config
	}

	/** Adds the label separately in the first column. */
	@Override
	public void addField(JLabel argLabel, JComponent argField, JComponent descriptionButton) {
		addColonIfNecessary(argLabel);
		grid.addRow(argLabel, argField, descriptionButton);
	}

	private static void addColonIfNecessary(JLabel label) {
		String text = label.getText();
		// Example: "Name" becomes "Name:", while "Name:" stays as it is.
		if (!text.endsWith(":")) {
			text += ":";
		}
		label.setText(text);
	}

	@Override
	public void addButton(JButton button) {
		// The test button sits in the label column, and the other two cells of its row stay empty.
		grid.addRow(button, null, null);
	}

	@Override
	public JComponent getContainer() {
		return grid.container();
	}
}
