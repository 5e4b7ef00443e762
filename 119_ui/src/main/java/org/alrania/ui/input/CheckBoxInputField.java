/*
 * Input field wrapping a JCheckBox, with constructors that all end in the four-argument form.
 */
package org.alrania.ui.input;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;

public final class CheckBoxInputField extends ToggleButtonInputField {
	public CheckBoxInputField(String fieldName, String labelText) {
		// Builds a new KongaCheckBox and a label from the text through KongaLabel.withMnemonic.
		this(fieldName, new KongaCheckBox(), labelText);
	}

	public CheckBoxInputField(String fieldName, JCheckBox checkBox) {
		// The field is created with no label.
		this(fieldName, checkBox, (JLabel)null);
	}

	public CheckBoxInputField(String fieldName, JCheckBox checkBox, String labelText) {
		this(fieldName, checkBox, KongaLabel.withMnemonic(labelText));
	}

	public CheckBoxInputField(String fieldName, JCheckBox checkBox, JLabel label) {
		super(fieldName, checkBox, label);
	}

	@Override
	public JCheckBox getInputComponent() {
		// The cast holds because every constructor hands a JCheckBox to the superclass.
		return (JCheckBox) super.getInputComponent();
	}
}
