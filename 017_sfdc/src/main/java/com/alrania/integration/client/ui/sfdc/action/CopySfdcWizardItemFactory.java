/*
 * Supplies a popup menu entry labelled Copy that runs the given deep copy action, shown only when
 * the selection is a single Salesforce wizard item.
 */
package com.alrania.integration.client.ui.sfdc.action;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.window.action.ActiveObjectsAction;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class CopySfdcWizardItemFactory extends AbstractPopupMenuItemFactory {
    private final ActiveObjectsAction deepCopyAction;

    public CopySfdcWizardItemFactory(ActiveObjectsAction deepCopyAction) {
        this.deepCopyAction = deepCopyAction;
    }

    /**
     * Each created item wraps the same shared action.
     */
    protected PopupMenuItem createItem() {
        return new Item(deepCopyAction);
    }

    private static class Item implements PopupMenuItem {
        private final ActiveObjectsAction deepCopyAction;
        private boolean visible;

        public Item(ActiveObjectsAction deepCopyAction) {
            this.deepCopyAction = deepCopyAction;
        }

        public void addToPopupMenu(JPopupMenu popupMenu) {
            JMenuItem item = new KongaMenuItem(deepCopyAction);
            // The text is set after construction, replacing whatever label the item took from the
            // action.
            item.setText("Copy");
            popupMenu.add(item);
        }

        public void updateState(PopupMenuSite site, List<?> selectedObjects) {
            // The size check runs first, so an empty selection gives false without calling get(0).
            // Two objects, or one that is not a SalesforceWizardEntity, also hide the entry.
            visible = selectedObjects.size() == 1 && selectedObjects.get(0) instanceof SalesforceWizardEntity;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
