/*
 * Builds a Copy submenu for popup menus, with one menu entry per given action. Each created item
 * keeps a matching list of action-based items. updateState shows the submenu when any selected
 * object is a copyable or deep-copyable entity. It then updates each inner item, which is enabled
 * only while its action is enabled and it is visible.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractMenuBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class CopyEntityItemFactory extends AbstractPopupMenuItemFactory {

    private final List<? extends Action> actions;

    public CopyEntityItemFactory(List<? extends Action> actions) {
        this.actions = actions;
    }

    @Override
    protected PopupMenuItem createItem() {
        KongaMenu menu = new KongaMenu("&Copy"); //$NON-NLS-1$
        return new ItemImpl(menu);
    }

    private final class ItemImpl extends AbstractMenuBasedPopupMenuItem {

        /**
         * Holds state-tracking items for the same actions, in the same order, as the
         * KongaMenuItems added to the menu.
         */
        private final List<PopupMenuItem> items = Lists.newArrayList();

        public ItemImpl(KongaMenu menu) {
            super(menu);
            addItems();
            // Called only after addItems, so every action's entry is already in the menu when this
            // runs.
            menu.disableIfAllItemsAreDisabled();
        }

        private void addItems() {
            for (Action action : actions) {
                addMenuItem(new KongaMenuItem(action));
                items.add(new Item(action));
            }
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> selection) {
            // Iterables.any is false for an empty selection, so the submenu is hidden then. A
            // single copyable entity among other objects is enough to show it.
            setVisible(Iterables.any(selection, new Filter()));
            for (PopupMenuItem item : items) {
                item.updateState(site, selection);
            }
        }
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> selection) {
            super.updateState(site, selection);
            // Visibility comes from super.updateState, so an item hidden there stays disabled even
            // while its action is enabled.
            setEnabled(getAction().isEnabled() && isVisible());
        }
    }

    private static class Filter implements Predicate<Object> {
        @Override
        public boolean apply(Object input) {
            if (input instanceof IntegrationEntity) {
                IntegrationEntity entity = (IntegrationEntity) input;
                return entity.isCopyable() || entity.isDeepCopyable();
            }
            return false;
        }
    }
}
