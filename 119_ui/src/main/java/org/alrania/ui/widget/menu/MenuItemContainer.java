package org.alrania.ui.widget.menu;

import javax.swing.JMenuItem;

/**
 * Object that contains menu items
 * 
 * @see JMenu
 * @see JMenuBar
 * @see JPopupMenu
 *
 */
public interface MenuItemContainer {
	void removeAll();
	void add(JMenuItem mi);
	void addSeparator();
}
