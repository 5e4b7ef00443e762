/*
 * Mirrors a container of actions in a popup menu: each non-null action gets its own menu item,
 * remembered by the action itself so that removal can find it, while a null adds an untracked
 * separator.
 */
package org.alrania.ui.widget.popup;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.ui.action.ActionContainer;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class PopupMenuActionContainer implements ActionContainer {

  /* Fields */

  private final JPopupMenu popup = new JPopupMenu();

  /**
   * Keyed by identity, so two distinct actions that are equal still get separate items.
   */
  private final Map<Action, JMenuItem> addedItems =
    Maps.newIdentityHashMap();


  /* Access */

  public JPopupMenu getPopup() {
    return popup;
  }


  /* From ActionContainer */

  @Override public void add(Action action) {
    if(action == null)
      popup.addSeparator();
    else
      addedItems.put(action, createAndAddMenuItem(action));
  }


  @Override public void remove(Action action) {
    JMenuItem item = addedItems.get(action);
    // Actions never added, or already removed, are ignored.
    if(item != null) {
      popup.remove(item);
      addedItems.remove(action);
    }
  }


  /* Helpers */

  private JMenuItem createAndAddMenuItem(Action action) {
    JMenuItem item = new KongaMenuItem(action);
    popup.add(item);
    return item;
  }

}
