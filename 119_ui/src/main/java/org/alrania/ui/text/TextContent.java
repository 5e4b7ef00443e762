package org.alrania.ui.text;

/**
 * Abstracts out text content, for example, of a text field.
 */
public interface TextContent {
	
	/**
	 * Returns the length of this text content.
	 */
	public int getLength();
	
	/**
	 * Returns the text content.
	 */
	public String getText();
}
