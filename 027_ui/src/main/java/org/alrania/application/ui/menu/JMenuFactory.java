/*
 * Builds an empty JMenu for one menu ID, taking its title, mnemonic, displayed mnemonic index and
 * icon from a MenuDictionary.
 */
package org.alrania.application.ui.menu;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * A factory to construct JMenu instances.
 */
public final class JMenuFactory {

  private final String menuId;

  private final MenuDictionary dict;


  public JMenuFactory(final String menuId, final MenuDictionary dict) {
    this.menuId = menuId;
    this.dict = dict;
  }


  /**
   * Each setter below applies a value only when the dictionary returns non-null; otherwise the
   * JMenu keeps its default.
   */
  public JMenu createEmptyMenu() {
    final JMenu menu = new JMenu(dict.getName(menuId));
    setMnemonic(menu);
    setMnemonicIndex(menu);
    setIcon(menu);
    return menu;
  }

  private void setMnemonic(final JMenu menu) {
    final Integer mnemonic = dict.getMnemonic(menuId);
    if (mnemonic != null) {
      menu.setMnemonic(mnemonic.intValue());
    }
  }

  private void setMnemonicIndex(final JMenu menu) {
    final Integer index = dict.getDisplayedMnemonicIndex(menuId);
    if (index != null) {
      // Runs after setMnemonic, which recomputes the displayed index itself and would overwrite an
      // index set earlier.
      menu.setDisplayedMnemonicIndex(index);
    }
  }

  private void setIcon(final JMenu menu) {
    final Icon icon = dict.getIcon(menuId);
    if (icon != null) {
      menu.setIcon(icon);
    }
  }
}
