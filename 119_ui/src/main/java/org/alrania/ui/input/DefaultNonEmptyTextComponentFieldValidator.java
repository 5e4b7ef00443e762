/*
 * Validator that marks every field as required and accepts only text components whose text is not
 * blank.
 */
package org.alrania.ui.input;

import javax.swing.text.JTextComponent;

public class DefaultNonEmptyTextComponentFieldValidator implements InputFieldValidator {
	@Override
	public boolean isFieldRequired(InputField field) {
		return true;
	}

	@Override
	public boolean isFieldValid(InputField field) {
		if (field == null) {
			throw new IllegalArgumentException("field cannot be null.");
		}

		// A non-text field raises an exception instead of being reported as invalid.
		if (!(field.getInputComponent() instanceof JTextComponent)){
			throw new IllegalArgumentException("field must be an instance of " + JTextComponent.class.getName() + ".");
		}
		JTextComponent txtComponent = (JTextComponent) field.getInputComponent();
		// The text is trimmed before it is measured, so "   " is invalid and " a " is valid.
		return txtComponent.getText().trim().length() > 0;
	}

	@Override
	public void validateField(InputField field) throws InputFieldException {
		boolean valid = isFieldValid(field);
		// The exception carries the shared empty-value message.
		if (!valid)
			throw new InputFieldException(field, PackageResources.VALUE_CANNOT_BE_EMPTY);
	}
}
