package org.alrania.ui.widget.text;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Defines additional functionality for text components.
 * 
 * @see KongaTextArea
 */
public interface KongaTextComponent {

	/**
	 * Disables the entire context menu.
	 */
	void disableContextMenu();

	/**
	 * Adds an action to the context menu.
	 * 
	 * @param action Action to add.
	 */
	void addActionToContextMenu(Action action);

	/**
	 * Adds a menu item to the context menu.
	 *  
	 * @param menuItem Menu item to add.
	 */
	void addToContextMenu(JMenuItem menuItem);

	/**
	 * Sets whether this component automatically selects all text when it
	 * gains focus.
	 * 
	 * @param selectAllWhenFocused Whether the component automatically
	 *                             selects all text when it gains focus.
	 */
	void setSelectAllWhenFocused(boolean selectAllWhenFocused);

	/**
	 * Gets whether the component text is empty.
	 * 
	 * @return Whether the component text is empty.
	 */
	boolean isEmpty();
}
