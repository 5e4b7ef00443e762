/*
 * Supplies a shared populator that turns actions into popup menu entries: a null action becomes a
 * separator, a ToggleAction a check box item, and any other action a plain menu item.
 */
package org.alrania.application.ui.widget;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.menu.PopupMenuActionPopulator;
import org.alrania.ui.widget.menu.ToggleActionCheckBoxMenuItem;

public final class PopupMenuActionPopulators {
	
	public static final PopupMenuActionPopulator DEFAULT = new PopupMenuActionPopulator() {
		
		@Override
		public void addMenuItem(final JPopupMenu menu, final Action action) {
			if (action == null) {
				menu.addSeparator();
			}
			else if (action instanceof ToggleAction) {
				menu.add(new ToggleActionCheckBoxMenuItem((ToggleAction) action));
			}
			else {
				menu.add(new KongaMenuItem(action));
			}
		}
		
	};
	
	private PopupMenuActionPopulators() {
	}
	
}
