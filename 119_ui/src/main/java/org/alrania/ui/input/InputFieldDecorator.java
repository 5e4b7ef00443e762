/*
 * Applies decoration to an input field according to its editability, with an active switch.
 */
package org.alrania.ui.input;

public interface InputFieldDecorator
{
	public void decorateField(InputField component, boolean isEditable);
	
	public void setActive(boolean active);

	public boolean isActive();

}
