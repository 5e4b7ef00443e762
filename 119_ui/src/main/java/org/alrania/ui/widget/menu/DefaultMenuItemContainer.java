/*
 * Adapts a JMenu to MenuItemContainer: items, separators and clearing all go to the single menu
 * passed to the constructor, so code that fills menus can work against the interface instead of
 * JMenu.
 */
package org.alrania.ui.widget.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Passes every call straight through to the wrapped menu, without changing it.
 */
public class DefaultMenuItemContainer implements MenuItemContainer {
	private final JMenu menu;

	public DefaultMenuItemContainer(JMenu menu) {
		this.menu = menu;
	}

	@Override
	public void add(JMenuItem mi) {
		menu.add(mi);
	}

	@Override
	public void addSeparator() {
		menu.addSeparator();
	}

	@Override
	public void removeAll() {
		menu.removeAll();
	}
}
