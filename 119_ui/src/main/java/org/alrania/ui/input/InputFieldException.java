/*
 * Checked exception that carries the InputField it concerns together with the message.
 */
package org.alrania.ui.input;

@SuppressWarnings("serial")
public class InputFieldException extends Exception
{
	/**
	 * Not checked in the constructor, so it may be null.
	 */
	private final InputField inputField;
	
	public InputFieldException(InputField inputField, String message)
	{
		super(message);
		
		this.inputField = inputField;
	}
	
	public InputField getInputField()
	{
		return inputField;
	}
	
	@Override
	public String getMessage()
	{
		return super.getMessage();
	}
}
