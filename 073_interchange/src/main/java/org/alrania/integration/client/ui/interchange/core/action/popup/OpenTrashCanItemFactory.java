/*
 * Wraps a given action in an item shown only for a single IntegrationProject, and hidden
 * altogether while ShowTrashCanInProjectTreeProperty.ENABLED is set.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.interchange.ShowTrashCanInProjectTreeProperty;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Popup Menu item factory for the Open Trash Can action.
 */
public final class OpenTrashCanItemFactory extends AbstractPopupMenuItemFactory {

    private final Action action;

    public OpenTrashCanItemFactory(Action action) {
        this.action = action;
    }

    protected PopupMenuItem createItem() {
        return new Item(action);
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> objectsActedOn) {
            // This check runs before super.updateState, so when the flag is set the superclass
            // update is skipped and only visibility changes.
            if (ShowTrashCanInProjectTreeProperty.ENABLED) {
                setVisible(false);
                return;
            }

            super.updateState(site, objectsActedOn);
            // Exactly one project must be acted on; two projects or a folder hide the item, and
            // the enabled flag then mirrors visibility.
            setVisible((objectsActedOn.size() == 1) && objectsActedOn.get(0) instanceof IntegrationProject);
            setEnabled(isVisible());
        }
    }
}
