/*
 * Text input field that accepts any input containing at least one non-whitespace character.
 */
package org.alrania.ui.input;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

public class DefaultNonEmptyTextInputField extends TextInputField2 {
	public DefaultNonEmptyTextInputField(String name, JTextComponent input) {
		super(name, input);
	}

	public DefaultNonEmptyTextInputField(String name, JTextComponent input, String labelText) {
		super(name, input, labelText);
	}

	public DefaultNonEmptyTextInputField(String name, JTextComponent input, JLabel label) {
		super(name, input, label);
	}

	@Override
	public boolean isInputValid(String input) {
		// isNotBlank rejects null, the empty string and whitespace-only text such as "  \t".
		return StringUtils.isNotBlank(input);
	}

	@Override
	public String getInvalidMessage(String input) {
		// The same message is returned whatever the input.
		return PackageResources.VALUE_CANNOT_BE_EMPTY;
	}
}
