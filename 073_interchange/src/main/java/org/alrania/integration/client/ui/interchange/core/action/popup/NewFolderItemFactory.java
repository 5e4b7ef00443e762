/*
 * Supplies a popup menu item that runs the new-entity action taken from the folder EntityConfig
 * given at construction. createItem wraps that action in an Item. For each popup request the
 * framework calls updateState, which shows the item only in a tree site when exactly one Folder is
 * acted on. The item follows the action's own enabled flag, but only while it is visible.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

public final class NewFolderItemFactory extends AbstractPopupMenuItemFactory {

    /**
     * Config whose newEntityAction supplies the action; it is read each time createItem runs.
     */
    private final EntityConfig folderConfig;

    public NewFolderItemFactory(EntityConfig folderConfig) {
        this.folderConfig = folderConfig;
    }

    protected PopupMenuItem createItem() {
        ApplicationAction action = folderConfig.newEntityAction();
        return new Item(action);
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> objectsActedOn) {
            super.updateState(site, objectsActedOn);
            // Visibility is set first because the enabled check on the next line reads
            // isVisible(), so a hidden item is always disabled, even if the action itself is
            // enabled.
            setVisible(isVisibleFor(site, objectsActedOn));
            setEnabled(getAction().isEnabled() && isVisible());
        }

        private boolean isVisibleFor(PopupMenuSite site, List<?> objectsActedOn) {
            if (!site.isTree()) {
                return false;
            }

            IntegrationEntity entityActedOn = getEntityActedOn(objectsActedOn);

            if (entityActedOn == null) {
                return false;
            }

            boolean visible = false;

            // A project is ruled out before the Folder test, and any entity that is neither a
            // project nor a folder leaves visible false, so only a folder shows the item.
            if (entityActedOn instanceof IntegrationProject) {
                visible = false;
            } else if (entityActedOn instanceof Folder) {
                visible = true;
            }

            return visible;
        }

        private IntegrationEntity getEntityActedOn(List<?> objectsActedOn) {
            // A null, empty or multi-object selection gives null and hides the item; for example,
            // two selected folders yield null.
            if (objectsActedOn != null && objectsActedOn.size() == 1) {
                Object object = objectsActedOn.get(0);

                if (object instanceof IntegrationEntity) {
                    return (IntegrationEntity) object;
                }
            }

            return null;
        }
    }
}
