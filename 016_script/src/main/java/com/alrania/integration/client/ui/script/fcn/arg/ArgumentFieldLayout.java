package com.alrania.integration.client.ui.script.fcn.arg;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Layout for components in an {@link ArgumentFieldsPanel}.
 * @see LabelLayout
 * @see QuestionLayout
 */
interface ArgumentFieldLayout {

	/**
	 * Field layout. Each field is added in a top-bottom fashion.
	 * @param argLabel label corresponding to this arg
	 * @param argField the input component for this arg
	 * @param descriptionButton the help button that displays the description
	 */
	void addField(JLabel argLabel, JComponent argField, JComponent descriptionButton);

	/** Button layout. */
	void addButton(JButton button);

	/** @return the container for all these fields and button */
	JComponent getContainer();
}
