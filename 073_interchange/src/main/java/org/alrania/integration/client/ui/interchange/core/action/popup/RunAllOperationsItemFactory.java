/*
 * Wraps a shared action in an item for running operations in bulk. Visibility depends on the size
 * of the selection. A single object must be a folder whose item type is Operation, while several
 * objects must each be an Operation, an IntegrationProject or such a folder. Enabling needs
 * visibility plus the action's own enabled flag, and a further check turns a lone Operation off.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Popup menu item factory for running the "Run All Operations" action.
 * The item is shown for a single operation folder, or for multiple objects
 * that are all operations, projects or operation folders.
 */
public final class RunAllOperationsItemFactory extends AbstractPopupMenuItemFactory {

    private final Action action;

    public RunAllOperationsItemFactory(Action action) {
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
            super.updateState(site, objectsActedOn);
            setVisible(isVisibleFor(objectsActedOn));
            setEnabled(isVisible() && getEnabledState(objectsActedOn));
        }

        private boolean isVisibleFor(List<?> objectsActedOn) {
            int numberOfObjectsSelected = objectsActedOn.size();

            // An empty selection falls through to false; a single project is hidden, but a project
            // together with an operation folder is shown.
            if (numberOfObjectsSelected == 1) {
                Object obj = objectsActedOn.get(0);
                return checkVisibilityForSingleObject(obj);
            }
            else if (numberOfObjectsSelected > 1) {
                return checkVisibilityForMultipleObjects(objectsActedOn);
            }

            return false;
        }

        private boolean checkVisibilityForSingleObject(Object obj) {
            return isObjectOperationHolder(obj);
        }

        public boolean checkVisibilityForMultipleObjects(List<?> objectsActedOn) {
            // Any object that fails isValidObject hides the item, so one folder of another item
            // type among operations is enough to hide it.
            for (Object obj : objectsActedOn) {
                if (!isValidObject(obj)) {
                    return false;
                }
            }
            return true;
        }

        private boolean isObjectOperationHolder(Object obj) {
            // The instanceof check guards the cast, and a folder counts only when its item type is
            // exactly EntityType.Operation.
            return (obj instanceof Folder) && (((Folder)obj).getItemType() == EntityType.Operation);
        }

        private boolean isValidObject(Object obj) {
            return (obj instanceof Operation) ||
                   (obj instanceof IntegrationProject) ||
                   isObjectOperationHolder(obj);
        }

        public boolean getEnabledState(List<?> objectsActedOn) {
            boolean actionEnabled = getAction().isEnabled();

            // Only a single selected Operation switches an otherwise enabled action off; with
            // several objects the action's own flag stands unchanged.
            if (actionEnabled && objectsActedOn.size() == 1) {
                Object objSelected = objectsActedOn.get(0);
                if (objSelected instanceof Operation) {
                    actionEnabled = false;
                }
            }

            return actionEnabled;
        }
    }
}
