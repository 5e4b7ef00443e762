/*
 * Provides a tree popup item that refreshes a folder in the current project content viewer. Each
 * created item gets its own ActionImpl. During updateState the visibility scan stores the first
 * Folder found into that action, and actionPerformed later passes the stored folder to the
 * viewer's refresh. ActionImpl is an inner class so that it can reach the factory's
 * contentViewers.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.data.entity.Folder;

public final class RefreshNodeItemFactory extends AbstractPopupMenuItemFactory {

    private final ProjectContentViewerManager contentViewers;

    public RefreshNodeItemFactory(ProjectContentViewerManager contentViewers) {
        this.contentViewers = contentViewers;
    }

    protected PopupMenuItem createItem() {
        return new Item(new ActionImpl());
    }

    private class ActionImpl extends AbstractAction {

        /**
         * Folder recorded by the last visibility scan; it stays null until one is found, and while
         * it is null a click does nothing.
         */
        private Folder folder;

        public ActionImpl() {
            ActionDecorators.REFRESH.decorate(this);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if (folder != null) {
                contentViewers.getViewer().refresh(folder);
            }
        }

        public void setFolder(Folder folder) {
            this.folder = folder;
        }
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        public Item(ActionImpl action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> objectsActedOn) {
            super.updateState(site, objectsActedOn);

            boolean visible = isVisibleFor(site, objectsActedOn);
            // Visibility needs only some Folder in the selection, but enabling needs exactly one
            // object and it must be a Folder, so a folder plus another object shows a disabled
            // item.
            boolean enabled = visible && (objectsActedOn.size() == 1) && (objectsActedOn.get(0) instanceof Folder);

            setVisible(visible);
            setEnabled(enabled);
        }

        private boolean isVisibleFor(PopupMenuSite site, List<?> objectsActedOn) {
            if (site.isTree()) {
                for (Object object : objectsActedOn) {
                    // The first Folder wins and is stored on the action as a side effect of the
                    // visibility check.
                    if (object instanceof Folder) {
                        ((ActionImpl) getAction()).setFolder((Folder) object);
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
