package org.alrania.ui.text;

/**
 * Decides from the text content whether a dependent target should be enabled.
 */
public interface TextEnablerCondition {
	
	/**
	 * Checks <code>textContent</code> whether its dependent component should be enabled or not.
	 */
	public boolean isEnabled(TextContent textContent);
}
