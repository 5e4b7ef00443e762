/*
 * Adapts a JPopupMenu to MenuItemContainer, passing each add, separator and removeAll call
 * straight to the wrapped popup.
 */
package org.alrania.ui.widget.menu;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupMenuItemContainer implements MenuItemContainer {
	private final JPopupMenu popup;

	public PopupMenuItemContainer(JPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void add(JMenuItem mi) {
		popup.add(mi);
	}

	@Override
	public void addSeparator() {
		popup.addSeparator();
	}

	@Override
	public void removeAll() {
		popup.removeAll();
	}
}
