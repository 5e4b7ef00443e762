package org.alrania.application.ui.menu;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * This class represents a menu hierarchy that allows extensions within
 * predetermined extension points. For example, the 'File' menu might have extension
 * points at the very top of the menu, just before the 'Exit' menu item, and at
 * the end of the menu.
 */
public interface Menu {

  String getID();

  void addExtension(MenuExtensionPoint extPoint, MenuContribution ext);

  /**
   * Removes the contribution with this ID at the given point.
   */
  void removeExtension(MenuExtensionPoint extPoint, String extensionID);

  void removeAllExtensions();

  JMenu createJMenu(MenuDictionary dict);

  /**
   * Fills the given menu with this menu's items, including the contributions registered at its
   * extension points.
   */
  void populate(JMenu menu);

  void populate(JPopupMenu popup);

  boolean isSupported();
}
