package org.alrania.application.ui.menu;

import javax.swing.Icon;

public interface MenuDictionary {

  /**
   * Lookups fall back to the parent, which may be null.
   */
  MenuDictionary getParent();

  String getName(String menuId);

  /**
   * Gets the specified menu's mnemonic.
   * 
   * @param menuId   The menu's ID.
   * 
   * @return The menu's mnemonic, or <code>null</code> if there is no mnemonic
   *         found for the given ID.
   */
  Integer getMnemonic(String menuId);

  /**
   * Returns null when no displayed mnemonic index is defined for the ID.
   */
  Integer getDisplayedMnemonicIndex(String menuId);

  Icon getIcon(String menuId);
}
