/*
 * Popup item factory for deploying selected objects. The item is visible when the selection is
 * non-empty and every object in it is an integration entity but not an IntegrationProject. Its
 * enabled state follows the action alone.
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
import org.alrania.integration.data.project.IntegrationProject;

public final class DeployActiveObjectsItemFactory extends AbstractPopupMenuItemFactory {

    private final Action action;

    public DeployActiveObjectsItemFactory(Action action) {
        this.action = action;
    }

    @Override
    protected PopupMenuItem createItem() {
        return new Item(action);
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> selection) {
            super.updateState(site, selection);
            // A selection mixing entities with an IntegrationProject hides the item, because the
            // filter rejects the project.
            setVisible(!selection.isEmpty() && Iterables.all(selection, new Filter())); // all() returns true for empty sequence
            // Taken from the action alone, whether or not the item is visible.
            setEnabled(getAction().isEnabled());
        }

        private static class Filter implements Predicate<Object> {
            @Override
            public boolean apply(Object input) {
                // Projects are excluded even when they pass the entity check.
                return input instanceof IntegrationEntity && !(input instanceof IntegrationProject);
            }
        }
    }
}
