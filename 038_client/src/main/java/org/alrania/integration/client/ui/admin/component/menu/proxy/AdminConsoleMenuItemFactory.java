/*
 * Builds the administration "Console" menu. Its name and mnemonic come from a resource-backed
 * dictionary under the key "Console", and each given action is added wrapped in a
 * DefaultProxyAction that is bound to the window's view manager.
 */
package org.alrania.integration.client.ui.admin.component.menu.proxy;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.MenuDictionary;
import org.alrania.application.ui.menu.NewResourceBasedMenuDictionary;
import org.alrania.application.ui.view.menu.ViewMenuItemFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;
import org.alrania.ui.widget.menu.KongaMenu;

public final class AdminConsoleMenuItemFactory implements ViewMenuItemFactory {

  private static final String ID = "Console";

  private static final MenuDictionary MENU_DICTIONARY = new NewResourceBasedMenuDictionary(
      AdminViewResources.STRINGS, AdminViewResources.ICONS, null);

  private final Iterable<Action> actions;

  public AdminConsoleMenuItemFactory(Iterable<Action> actions) {
    this.actions = actions;
  }

  public JMenuItem createMenuItem(ApplicationWindow window) {
    MenuDictionary dictionary = MENU_DICTIONARY;
    KongaMenu menu = new KongaMenu(dictionary.getName(ID));
    menu.setMnemonic(dictionary.getMnemonic(ID));

    // Each call creates fresh proxies, and each proxy registers itself as a listener on that
    // window's view manager.
    for (Action action : actions) {
      menu.add(new DefaultProxyAction(action, window.getViewManager()));
    }

    return menu;
  }

}
