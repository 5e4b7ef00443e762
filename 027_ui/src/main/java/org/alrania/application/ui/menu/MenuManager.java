package org.alrania.application.ui.menu;

import java.util.List;

import javax.swing.JMenu;

/**
 * Interface for getting the list of menus for display in the menu bar. This
 * interface is also what provides the ability to specify extensions and handle
 * their creation and placement in their respective menus. The dictionary given
 * to the menu manager is used to set up the visual presence of the menus (e.g.,
 * menu title text, submenu text).
 */
public interface MenuManager {

  MenuDictionary getDictionary();

  List<JMenu> getJMenus();

  Menu getMenu(String menuId);

  /**
   * Gets the JMenu by ID.
   */
  JMenu getJMenu(String menuId);

  void addExtension(MenuExtensionPoint extPoint, Menu menu, MenuDictionary dict);

  void removeExtension(MenuExtensionPoint extPoint);

  void removeAllExtensions();

  /**
   * Pairs a Menu with the dictionary used to build its JMenu.
   */
  public class Extension {
    private final Menu extension;

    private final MenuDictionary dict;

    public Extension(Menu extension, MenuDictionary dict) {
      this.extension = extension;
      this.dict = dict;
    }

    public String getMenuID() {
      return extension.getID();
    }

    /**
     * Every call builds and populates a new JMenu, so repeated calls return distinct instances.
     */
    public JMenu getJMenu() {
      return extension.createJMenu(dict);
    }
  }
}
