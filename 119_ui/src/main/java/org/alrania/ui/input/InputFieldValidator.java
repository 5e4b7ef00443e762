package org.alrania.ui.input;

/**
 * isFieldValid and isFieldRequired answer as booleans. validateField reports failure by throwing
 * an InputFieldException that carries the field.
 */
public interface InputFieldValidator {
	
	/**
	 * Determines whether the value of the specified <code>inputField</code>
	 * is valid. In the event that the <code>inputField</code> is not valid, the user
	 * interface may refuse to submit changes or notify the user.
	 * @param inputField that will be validated
	 * @return true if the field is valid, false otherwise
	 */
	public boolean isFieldValid(InputField inputField);
	
	/**
	 * Determines whether the value of the specified <code>inputField</code> <em>must not be</em> 
	 * empty or blank.
	 * @param inputField that will be validated for emptiness
	 * @return true if the field must be completed, false otherwise
	 */
	public boolean isFieldRequired(InputField inputField);
	
	/**
	 * Ensures that the given <code>field</code> is valid, that is, 
	 * it meets the checks performed by the implementing {@link InputFieldValidator}.
	 * 
	 * @param field to be validated
	 * 
	 * @throws InputFieldException if the {@link InputField} is invalid
	 */
	public void validateField(InputField field) throws InputFieldException;
}
