/*
 * Holds item factories grouped by section and builds popup menus from them. For each build it goes
 * through the sections in declaration order and asks their factories, in registration order, for
 * items, adding a separator after every section. It then trims leading and trailing separators and
 * collapses runs of separators. The show methods build and display the menu later on the
 * event-dispatch thread via invokeLater. preloadMenuItems runs the same pass with a site reporting
 * false and no objects, which lets caching factories create their items ahead of time.
 */
package org.alrania.application.ui.action.popup;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPopupMenu;

import org.alrania.ui.util.PopupMenuInvoker;

public class DefaultPopupMenuManager implements PopupMenuManager {

    /**
     * The list multimap keeps duplicates and insertion order within each section, so a factory
     * added twice is asked twice.
     */
    private final ListMultimap<ContextMenuSection, PopupMenuItemFactory> factories =
            ArrayListMultimap.create();

    public void addFactories(final SectionFactories sectionFactories) {
        for (final PopupMenuItemFactory factory : sectionFactories) {
            addFactory(sectionFactories.getSection(), factory);
        }
    }

    public void addFactory(final ContextMenuSection section, final PopupMenuItemFactory factory) {
        Preconditions.checkNotNull(section, "section");
        Preconditions.checkNotNull(factory, "factory");
        // get returns a live view of the multimap, so adding to it registers the factory even for
        // a section that had no entries yet.
        factories.get(section).add(factory);
    }

    public void reset() {
        for (final PopupMenuItemFactory factory : factories.values()) {
            factory.reset();
        }
    }

    public JPopupMenu getPopupMenu(final PopupMenuSite site, final List<?> objectsActedOn) {
        // The menu is created only once an item arrives, so with no items the method returns null
        // rather than an empty menu.
        JPopupMenu menu = null;
        for (final PopupMenuItem item : getItemList(site, objectsActedOn)) {
            if (menu == null) {
                menu = new JPopupMenu();
            }
            item.addToPopupMenu(menu);
        }
        return menu;
    }

    public final void preloadMenuItems() {
        getItemList(
                new PopupMenuSite() {
                    public boolean isTree() {
                        return false;
                    }
                },
                new ArrayList<Object>());
    }

    private Collection<PopupMenuItem> getItemList(final PopupMenuSite site, final List<?> objectsActedOn) {
        final LinkedList<PopupMenuItem> items = Lists.newLinkedList();
        // values() yields the constants in declaration order, which fixes the order of the
        // sections.
        for (final ContextMenuSection section : ContextMenuSection.values()) {
            for (final PopupMenuItemFactory factory : factories.get(section)) {
                // Factories return null for items that should not be shown, and these are skipped.
                final PopupMenuItem item = factory.getMenuItem(site, objectsActedOn);
                if (item != null) {
                    items.add(item);
                }
            }
            // always add a separator between sections
            items.add(PopupMenuSeparatorFactory.FACTORY.getMenuItem(site, objectsActedOn));
        }
        if (items.isEmpty()) {
            return items;
        }
        // Example: [sep, A, sep, sep, B, sep] becomes [A, sep, sep, B] after trimming and [A, sep,
        // B] after merging.
        trimSeparatorsFromBeginningAndEnd(items);
        mergeSeparators(items);
        return items;
    }

    private static void trimSeparatorsFromBeginningAndEnd(
            final LinkedList<PopupMenuItem> items) {
        // If every entry is a separator, the first loop empties the list and the second loop does
        // nothing.
        while (!items.isEmpty() && (items.getFirst() instanceof PopupMenuSeparator)) {
            items.removeFirst();
        }
        while (!items.isEmpty() && (items.getLast() instanceof PopupMenuSeparator)) {
            items.removeLast();
        }
    }

    /**
     * Keeps the first separator of each run and removes later ones through the iterator, which
     * avoids a ConcurrentModificationException on the linked list.
     */
    private static void mergeSeparators(final LinkedList<PopupMenuItem> items) {
        boolean lastWasSeparator = false;
        for (final Iterator<PopupMenuItem> iter = items.iterator(); iter.hasNext();) {
            final PopupMenuItem item = iter.next();
            if (item instanceof PopupMenuSeparator) {
                if (lastWasSeparator) {
                    iter.remove();
                } else {
                    lastWasSeparator = true;
                }
            } else {
                lastWasSeparator = false;
            }
        }
    }

    public void showPopupMenu(final PopupMenuSite site, final List<?> objectsActedOn,
                              final PopupMenuInvoker invoker) {
        // The invoker is checked on the calling thread, so a null fails at once rather than inside
        // the queued task. Site and objects are not checked here.
        Preconditions.checkNotNull(invoker, "invoker");
        showPopupMenuImpl(site, objectsActedOn, invoker);
    }

    private void showPopupMenuImpl(final PopupMenuSite site, final List<?> objectsActedOn,
                                   final PopupMenuInvoker invoker) {
        EventQueue.invokeLater(
                new Runnable() {
                    public void run() {
                        final JPopupMenu popupMenu = getPopupMenu(site, objectsActedOn);
                        // popupMenu is null when no visible items remain, and the invoker receives
                        // it as is.
                        invoker.showPopupMenu(popupMenu);
                    }
                });
    }

    public void showPopupMenu(final PopupMenuSite site, final List<?> objectsActedOn,
                              final Component invoker, final int x, final int y) {
        showPopupMenuImpl(site, objectsActedOn, invoker, x, y);
    }

    private void showPopupMenuImpl(final PopupMenuSite site, final List<?> objectsActedOn,
                                   final Component invoker, final int x, final int y) {
        EventQueue.invokeLater(
                new Runnable() {
                    public void run() {
                        final JPopupMenu popupMenu = getPopupMenu(site, objectsActedOn);
                        // no menu is created when there are no visible items
                        if (popupMenu != null) {
                            // JPopupMenu.show places the menu at x, y in the invoker's coordinate
                            // space.
                            popupMenu.show(invoker, x, y);
                        }
                    }
                });
    }
}
