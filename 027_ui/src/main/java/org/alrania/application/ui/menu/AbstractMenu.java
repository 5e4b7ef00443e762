/*
 * Stores, per extension point, the contributions registered for one menu and turns them into Swing
 * menus. Subclasses build the item list in getMenuItems, splicing contributions in with
 * addExtensionItems. populate then clears a JMenu or JPopupMenu, tidies the separators in that
 * list and adds the items. A null entry stands for a separator throughout.
 */
package org.alrania.application.ui.menu;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.ui.widget.menu.DefaultMenuItemContainer;
import org.alrania.ui.widget.menu.MenuDisabler;
import org.alrania.ui.widget.menu.MenuItemContainer;
import org.alrania.ui.widget.menu.PopupMenuItemContainer;

public abstract class AbstractMenu implements Menu {

  private final String id;

  /**
   * Several contributions may share one point; ArrayListMultimap keeps them in insertion order and
   * allows duplicates.
   */
  private final Multimap<MenuExtensionPoint, MenuContribution> extensionsMap;

  public AbstractMenu(String id) {
    this.id = id;
    extensionsMap = ArrayListMultimap.create();
  }

  @Override
  public final String getID() {
    return id;
  }

  @Override
  public final void addExtension(MenuExtensionPoint extPoint, MenuContribution ext) {
    extensionsMap.put(extPoint, ext);
  }

  @Override
  public final void removeExtension(MenuExtensionPoint extPoint, String extensionID) {
    // Removes only the first matching contribution; the break is required because continuing to
    // iterate the modified collection would fail.
    for (MenuContribution ext : extensionsMap.get(extPoint)) {
      if (ext.getId().equals(extensionID)) {
        extensionsMap.remove(extPoint, ext);
        break;
      }
    }
  }

  @Override
  public final void removeAllExtensions() {
    extensionsMap.clear();
  }

  protected final Collection<MenuContribution> getExtensions(MenuExtensionPoint extPoint) {
    return extensionsMap.get(extPoint);
  }

  @Override
  public final JMenu createJMenu(MenuDictionary dict) {
    final JMenuFactory factory = new JMenuFactory(id, dict);
    final JMenu menu = factory.createEmptyMenu();
    populate(menu);

    MenuDisabler.install(menu);
    return menu;
  }

  protected abstract List<? extends JMenuItem> getMenuItems();

  @Override
  public final void populate(final JMenu menu) {
    populate(new DefaultMenuItemContainer(menu));
  }

  @Override
  public final void populate(final JPopupMenu menu) {
    populate(new PopupMenuItemContainer(menu));
  }

  /**
   * Clears the container first, so calling populate again rebuilds the menu from the current
   * contributions instead of appending to it.
   */
  private void populate(final MenuItemContainer items) {
    items.removeAll();
    final List<? extends JMenuItem> itemList = prepareMenuItemList();
    for (final JMenuItem item : itemList) {
      if (item == null) {
        items.addSeparator();
      } else {
        items.add(item);
      }
    }
  }

  protected final void addExtensionItems(
      final List<JMenuItem> items, MenuExtensionPoint extPoint) {

    // Appends in registration order; getMenuItems hands out a copy, so editing this list leaves
    // the contribution unchanged.
    for (final MenuContribution extension : getExtensions(extPoint)) {
      items.addAll(extension.getMenuItems());
    }
  }

  /**
   * Removes consecutive separator duplicates, leading separators, and 
   * tailing separators.
   * 
   * @return A modified list of menu items that is updated to represent the 
   *         current state of the menu.
   */
  private List<? extends JMenuItem> prepareMenuItemList() {
    // getMenuItems must return a modifiable list, since separators are removed from it in place.
    // Example: [sep, A, sep, sep, B, sep] becomes [sep, A, sep, B, sep], then [A, sep, B].
    final List<? extends JMenuItem> items = getMenuItems();

    boolean lastItemWasSeparator = false;
    for (final Iterator<? extends JMenuItem> it = items.iterator(); it.hasNext();) {

      final JMenuItem item = it.next();

      if (item == null) {
        if (lastItemWasSeparator) {
          it.remove();
        }
        lastItemWasSeparator = true;
      } else {
        lastItemWasSeparator = false;
      }

    }

    // remove leading separators
    while (!items.isEmpty() && items.get(0) == null) {
      items.remove(0);
    }

    // remove tailing separators
    if (!items.isEmpty()) {
      // This loop cannot empty the list: once the leading separators are gone the first element is
      // an item, so the loop stops there.
      while (items.get(items.size() - 1) == null) {
        items.remove(items.size() - 1);
      }
    }

    return items;
  }

  /**
   * Determines if this menu is supported.
   */
  @Override
  public boolean isSupported() {
    return true;
  }
}
