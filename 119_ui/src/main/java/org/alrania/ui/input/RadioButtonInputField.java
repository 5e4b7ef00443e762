/*
 * Wraps a JRadioButton as a toggle-button input field, narrowing the input component's type so
 * callers get the radio button directly.
 */
package org.alrania.ui.input;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class RadioButtonInputField extends ToggleButtonInputField {

	public RadioButtonInputField(String name, JRadioButton button) {
		this(name, button, null);
	}

	public RadioButtonInputField(String name, JRadioButton inputComponent,
			JLabel label) {
		super(name, inputComponent, label);
	}

	@Override
	public JRadioButton getInputComponent() {
		// Both constructors hand a JRadioButton to the superclass.
		return (JRadioButton) super.getInputComponent();
	}
}
