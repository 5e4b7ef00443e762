package org.alrania.ui.widget.menu;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Adds actions to popup menus.
 *
 */
public interface PopupMenuActionPopulator {
	/**
	 * Adds a menu item for an action to a popup menu.
	 * 
	 * @param menu the menu to populate
	 * @param action the action to add
	 */
	void addMenuItem(JPopupMenu menu, Action action);
}
