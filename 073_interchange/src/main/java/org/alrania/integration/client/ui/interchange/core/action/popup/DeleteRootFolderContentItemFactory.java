/*
 * Popup item factory for removing the content of a root folder. The item appears only when the
 * selection is exactly one RootFolder. It is enabled only if that folder has at least one child.
 * Any other selection hides and disables it.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.entity.RootFolder;

public final class DeleteRootFolderContentItemFactory extends AbstractPopupMenuItemFactory {

    private final Action action;

    public DeleteRootFolderContentItemFactory(Action action) {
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

            // Replaces whatever super.updateState set, so both flags depend only on this check.
            // For example, a single root folder with 0 children gives a visible but disabled item.
            if (selection.size() == 1 && selection.get(0) instanceof RootFolder) {
                setVisible(true);
                setEnabled(((RootFolder) selection.get(0)).getNumberOfChildren() > 0);
            } else {
                setVisible(false);
                setEnabled(false);
            }
        }
    }
}
