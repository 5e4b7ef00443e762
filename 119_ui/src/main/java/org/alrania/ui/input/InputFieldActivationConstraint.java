/*
 * Condition that must evaluate true for an input field to be enabled or active.
 */
package org.alrania.ui.input;

public interface InputFieldActivationConstraint {
	
	public boolean evaluate();

}
