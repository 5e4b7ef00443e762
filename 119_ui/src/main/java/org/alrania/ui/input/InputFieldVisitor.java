/*
 * Callback that is given one InputField per visit.
 */
package org.alrania.ui.input;

public interface InputFieldVisitor
{
	public void visit(InputField inputField);
}
