/*
 * Implements every MenuListener callback as an empty method; a subclass overrides only the menu
 * events it reacts to, and the others are ignored.
 */
package org.alrania.ui.widget.menu;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu listener whose methods do nothing, for subclasses that need only some of them.
 */
public abstract class MenuAdapter implements MenuListener {

	@Override
	public void menuSelected(MenuEvent e) {
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}

	@Override
	public void menuCanceled(MenuEvent e) {
	}
}
