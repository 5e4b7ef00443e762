/*
 * Wraps one action in an item shown only at the PAGE or DETACHED_PAGE site when exactly one
 * IntegrationEntity is acted on. The item is enabled while it is visible and the action is
 * enabled. Item and createItem are protected so that subclasses can supply a variant, using
 * isVisibleFor as the visibility hook.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A popup menu item factory that shows its item only on a page or a detached
 * page, when a single integration entity is acted on.
 */
public class SinglePagePopupMenuItemFactory extends AbstractPopupMenuItemFactory {

    private final Action action;

    public SinglePagePopupMenuItemFactory(Action action) {
        this.action = action;
    }

    /**
     * Returns a new item based on the action.
     */
    protected PopupMenuItem createItem() {
        return new Item(action);
    }

    /**
     * Gives subclasses the action passed to the constructor, for example to build their own Item
     * in createItem.
     */
    protected final Action getAction() {
        return action;
    }

    protected static class Item extends AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> objectsActedOn) {
            super.updateState(site, objectsActedOn);

            setVisible(isVisibleFor(site, objectsActedOn));
            setEnabled(isVisible() && getAction().isEnabled());
        }

        protected boolean isVisibleFor(PopupMenuSite site, List<?> objectsActedOn) {
            // Sites are compared by identity with the PopupMenuSites constants, so any other site
            // object is rejected, even one whose isTree returns false.
            if (!isSupportedSite(site)) {
                return false;
            }

            if (objectsActedOn.size() != 1) {
                return false;
            }

            return objectsActedOn.get(0) instanceof IntegrationEntity;
        }

        private static boolean isSupportedSite(PopupMenuSite site) {
            return site == PopupMenuSites.PAGE || site == PopupMenuSites.DETACHED_PAGE;
        }
    }
}
