package org.alrania.application.ui.menu;

/**
 * Interface to associate with application extension classes.
 */
public interface MenuExtension {

  /**
   * Gets the ID of the menu that this extension extends.
   */
  String getMenuId();

  /**
   * The menu's ID must equal getMenuId().
   */
  void addToMenu(final Menu menu);
  
  void removeFromMenu(final Menu menu);
}
