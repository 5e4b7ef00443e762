/*
 * Supplies the popup-menu entry for search and replace. The constructor creates one action, bound
 * to the window's frame and active-object service and given the persistor, and every item the
 * factory creates shares that action. Each item first takes its state from the action. It then
 * shows itself only when the selection is exactly one Folder, and is enabled exactly when it is
 * visible.
 */
package org.alrania.integration.client.ui.entity.search;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaDataLookup;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.persist.EntityPersistor;

public final class SearchAndReplaceItemFactory extends AbstractPopupMenuItemFactory {

    private final SearchAndReplaceAction action;

    public SearchAndReplaceItemFactory(ApplicationWindow window, SearchAndReplaceMetaDataLookup metaDataLookup, EntityPersistor persistor) {
        action = new SearchAndReplaceAction("search.and.replace",
                                            window.getFrame(),
                                            window.getActiveObjectService(),
                                            metaDataLookup);
        action.setPersistor(persistor);
    }

    @Override
    protected PopupMenuItem createItem() {
        return new Item(action);
    }

    private static final class Item extends AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> activeObjects) {
            // The base update runs first, so the visibility rule below has the last word.
            super.updateState(site, activeObjects);

            /* display the menu only when exactly one folder is selected,
             * not when multiple items (of whatever types) are selected
             * at the same time.
             */
            boolean visible = activeObjects.size() == 1 && activeObjects.get(0) instanceof Folder;
            setVisible(visible);
            // Enabled follows visibility and overrides what the action-based update set, so a
            // hidden item is never enabled.
            setEnabled(isVisible());
        }

    }

}
