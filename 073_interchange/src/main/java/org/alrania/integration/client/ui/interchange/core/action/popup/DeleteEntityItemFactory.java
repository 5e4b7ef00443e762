/*
 * Popup item factory for deleting entities. The item is hidden on detached pages. Elsewhere it is
 * shown only for a non-empty selection made up entirely of deletable integration entities. It is
 * enabled only when it is shown and its action is enabled.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class DeleteEntityItemFactory extends AbstractPopupMenuItemFactory {

    private final Action action;

    public DeleteEntityItemFactory(Action action) {
        this.action = action;
    }

    @Override
    protected PopupMenuItem createItem() {
        return new Item(action);
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        private final Predicate<Object> filter = new Filter();

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> selection) {
            if (isSupported(site)) {
                super.updateState(site, selection);
                // The empty check is needed because Iterables.all returns true for an empty
                // selection. A selection of one deletable and one non-deletable entity hides the
                // item.
                setVisible(!selection.isEmpty() && Iterables.all(selection, filter));
                setEnabled(getAction().isEnabled() && isVisible() && !selection.isEmpty());
            } else {
                // On detached pages super.updateState is skipped and only visibility is changed.
                setVisible(false);
            }
        }

        private boolean isSupported(PopupMenuSite site) {
            return site != PopupMenuSites.DETACHED_PAGE;
        }
    }

    private static class Filter implements Predicate<Object> {
        @Override
        public boolean apply(Object input) {
            return input instanceof IntegrationEntity && ((IntegrationEntity) input).isDeletable();
        }
    }
}
