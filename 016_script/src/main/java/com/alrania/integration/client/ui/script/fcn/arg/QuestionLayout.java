package com.alrania.integration.client.ui.script.fcn.arg;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Argument layout in which a "question" (or, more generally, a label) is asked
 * above the field that accepts the answer. This label can also be a description
 * of purpose for this field. The help button hangs next to the arg
 * field.
 */
final class QuestionLayout implements ArgumentFieldLayout {

	private final TwoColumnPanel grid;

	/** The field is indented below its label. */
	private final Border fieldInsets;

	private final Border descriptionInsets;

	public QuestionLayout() {
		grid = new TwoColumnPanel();
		grid.withInsets(0, 0, 0, 0);
		grid.withAnchor(GridBagLayoutPanel.Anchor.WEST);
		grid.withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL);
		// The left column has weight 1.0 and the right has 0, so the field column absorbs all
		// extra width and the help button keeps its preferred size.
		grid.withLeftWeights(1.0, 0); // the input field should take up all extra space so the entire row remains filled

		// Insets are 5 on top, a 20 left indent, and 20 at the bottom.
		fieldInsets = Empty.border(5, 20, 20, 0); // separate from the label and add space after
		// Uses the same top and bottom insets as the field so the button lines up with it, but has
		// no indent.
		descriptionInsets = Empty.border(5, 0, 20, 0); // separate from the label and add space after
	}

	/**
	 * Adds the label and vertically spaces the field below it. The description button sits
	 * just to the right of the field.
	 */
	@Override
	public void addField(JLabel argLabel, JComponent argField, JComponent descriptionButton) {
		// The label gets a row of its own, above the row that holds the field and the help button.
		grid.addRow(argLabel);
		
		JComponent fieldContainer = wrapField(argField);
		JComponent descriptionContainer = wrapDescription(descriptionButton);
		grid.addRow(fieldContainer, descriptionContainer);
	}

	/** Anchors to the north so it takes up only as much vertical space as is needed. */
	private JComponent wrapField(JComponent argField) {
		JComponent container = new BorderLayoutBuilder().north(argField).container();
		container.setBorder(fieldInsets);
		return container;
	}

	/** Wraps the description button in an invisible panel with the description insets. */
	private JComponent wrapDescription(JComponent descriptionButton) {
		JComponent container = InvisiblePanel.of(descriptionButton);
		container.setBorder(descriptionInsets);
		return container;
	}

	@Override
	public void addButton(JButton button) {
		JPanel container = InvisiblePanel.of(button);
		// The test button takes the left column only, and the right cell stays empty.
		grid.addRow(container, null);
	}

	@Override
	public JComponent getContainer() {
		return grid.container();
	}
}
