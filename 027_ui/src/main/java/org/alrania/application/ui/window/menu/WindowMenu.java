/*
 * Supplies the items of the Windows menu, keyed "menu.Windows", to AbstractMenu in a fixed order.
 * The given actions come first, then a display mode submenu, then items contributed at extension
 * points 1, 2 and 4. The recently closed editors contribution is registered at point 1 during
 * construction.
 */
package org.alrania.application.ui.window.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.window.editor.service.RecentlyClosedEditors;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class WindowMenu extends AbstractMenu {

	private final List<? extends Action> actions;

	public WindowMenu(List<? extends Action> actions, RecentlyClosedEditors recentlyClosed) {
		super("menu.Windows");
		this.actions = actions;
		addExtension(MenuExtensionPoint.EXTENSION_POINT_1, recentlyClosed.getMenuContribution());
	}

	@Override
	protected List<JMenuItem> getMenuItems() {
		List<JMenuItem> toolBarItems = new ArrayList<JMenuItem>();
		for (Action action : actions) {
			toolBarItems.add(new KongaMenuItem(action));
		}
		// A new display mode submenu and new SwitchActions are created each time the item list is
		// built.
		toolBarItems.add(new WindowDisplayModeMenu().getMenu());
		
		addExtensionItems(toolBarItems, MenuExtensionPoint.EXTENSION_POINT_1);
		addExtensionItems(toolBarItems, MenuExtensionPoint.EXTENSION_POINT_2);

		toolBarItems.add((JMenuItem)null);
		addExtensionItems(toolBarItems, MenuExtensionPoint.EXTENSION_POINT_4);

		return toolBarItems;
	}
}
