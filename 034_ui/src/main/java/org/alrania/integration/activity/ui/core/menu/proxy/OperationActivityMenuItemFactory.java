/*
 * Builds the Operations menu from a fixed list of actions. createMenuItem wraps the list in a
 * MenuImpl, turns each action into a KongaMenuItem, and creates the JMenu with a dictionary backed
 * by the activity strings and icon bundles. The list is stored as given and is not copied here.
 */
package org.alrania.integration.activity.ui.core.menu.proxy;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuDictionary;
import org.alrania.application.ui.menu.NewResourceBasedMenuDictionary;
import org.alrania.application.ui.view.menu.ViewMenuItemFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.activity.ui.core.menu.ActivityMenus;
import org.alrania.integration.activity.ui.resources.ActivityResources;
import org.alrania.ui.widget.menu.KongaMenuItem;

public class OperationActivityMenuItemFactory implements ViewMenuItemFactory {

    private final List<Action> actions;

    public OperationActivityMenuItemFactory(List<Action> actions) {
        this.actions = actions;
    }

    @Override
    public JMenuItem createMenuItem(ApplicationWindow appWin) {
        // A fresh MenuImpl and dictionary are made on each call, so no menu objects are shared
        // between calls; only the action list is.
        return ((Menu) new MenuImpl(actions)).createJMenu(createDictionary());
    }

    private static MenuDictionary createDictionary() {
        return new NewResourceBasedMenuDictionary(
                ActivityResources.STRINGS, ActivityResources.ICONS, null);
    }

    private static final class MenuImpl extends AbstractMenu {

        private final List<Action> actions;

        public MenuImpl(List<Action> actions) {
            super(ActivityMenus.OPERATIONS);
            this.actions = actions;
        }

        @Override
        protected List<? extends JMenuItem> getMenuItems() {
            return KongaListUtils.transform(actions, KongaMenuItem.FROM_ACTION);
        }
    }
}
