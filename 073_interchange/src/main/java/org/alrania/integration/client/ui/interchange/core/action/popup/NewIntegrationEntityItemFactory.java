/*
 * Builds a popup item whose action is chosen on each request from the folder acted on. updateState
 * looks up the EntityConfig for the folder's item type through the shared lookup and keeps that
 * config's new-entity action. isVisible reports whether such an action was found. addToPopupMenu
 * wraps the current action in a menu item, so it relies on updateState having run first.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.widget.menu.KongaMenuItem;

/**
 * Popup menu item factory for "new entity" actions.
 * <p>
 * The item is shown if the single object acted on is a folder, and creates an
 * entity of the folder's item type.
 */
public final class NewIntegrationEntityItemFactory extends AbstractPopupMenuItemFactory {

    private final EntityConfigLookup configLookup;

    public NewIntegrationEntityItemFactory(EntityConfigLookup configLookup) {
        this.configLookup = configLookup;
    }

    protected PopupMenuItem createItem() {
        return new Item(configLookup);
    }

    private static class Item implements PopupMenuItem {

        private final EntityConfigLookup configLookup;

        /**
         * Current action, replaced on every updateState call; null means the item is hidden.
         */
        private Action action;

        public Item(EntityConfigLookup configLookup) {
            this.configLookup = configLookup;
        }

        public void addToPopupMenu(JPopupMenu popupMenu) {
            popupMenu.add(new KongaMenuItem(action));
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> objectsActedOn) {
            // Cleared first so that a previous folder's action never carries over to a request
            // where the selection is not a single folder.
            action = null;

            if (objectsActedOn.size() == 1) {
                Object object = objectsActedOn.get(0);

                if (object instanceof Folder) {
                    Folder folder = (Folder) object;
                    // The folder's item type, not the folder itself, picks the config, so two
                    // folders with the same item type yield the same config's action.
                    EntityType entityType = folder.getItemType();

                    EntityConfig config = configLookup.getEntityConfig(entityType);
                    action = config.newEntityAction();
                }
            }
        }

        public boolean isVisible() {
            return action != null;
        }
    }
}
