/*
 * Supplies a popup menu item bound to a given action whose visibility follows that action: the
 * item is shown and enabled only while the action is enabled, and hidden otherwise.
 */
package org.alrania.integration.client.ui.interchange.entity.script.action;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;

public final class SearchAndReplaceInScriptsItemFactory extends
        AbstractPopupMenuItemFactory {

    private final Action action;

    public SearchAndReplaceInScriptsItemFactory(Action action) {
        this.action = action;
    }

    protected PopupMenuItem createItem() {
        return new Item(action);
    }

    private static final class Item extends
            AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> selectedObjects) {
            // The action's enabled state is read after the superclass update has run for this site
            // and selection. Example: a disabled action yields an item that is both hidden and
            // disabled.
            super.updateState(site, selectedObjects);
            boolean enabled = getAction().isEnabled();
            setVisible(enabled);
            setEnabled(enabled);
        }
    }
}
