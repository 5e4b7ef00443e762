/*
 * Holds an ID and an ordered list of menu items for one contribution, where null entries mark
 * separators.
 */
package org.alrania.application.ui.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public final class MenuContribution {

  private String id;

  private final List<JMenuItem> menuItems;

  public MenuContribution(String id) {
    this.id = id;
    menuItems = new ArrayList<JMenuItem>();
  }

  public String getId() {
    return this.id;
  }

  public List<JMenuItem> getMenuItems() {
    // Returns a copy so callers such as AbstractMenu can edit the result without changing this
    // contribution.
    return new ArrayList<JMenuItem>(menuItems);
  }

  public void addItem(JMenuItem menuItem) {
    menuItems.add(menuItem);
  }

  public void addSeparator() {
    menuItems.add(null);
  }

  public int size() {
    return menuItems.size();
  }
}
