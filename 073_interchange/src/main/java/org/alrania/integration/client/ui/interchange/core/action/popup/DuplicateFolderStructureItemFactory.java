/*
 * Adds a duplicate-folder-structure entry to the popup menu when the selection is a single root
 * folder whose item type is not a wizard type. updateState records that folder, or null, and
 * isVisible reports whether one was found. addToPopupMenu then creates a new
 * DuplicateFolderStructureAction for the recorded folder, with the stored selectable types, the
 * persistor and the current project viewer. This relies on updateState having run for the current
 * selection before addToPopupMenu is called.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import com.google.common.collect.ImmutableSet;

import java.util.List;

import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.core.action.DuplicateFolderStructureAction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class DuplicateFolderStructureItemFactory extends AbstractPopupMenuItemFactory {

    private final ProjectContentViewerManager contentViewers;
    private final ProjectPersistor persistor;
    /**
     * Copied into an immutable set in the constructor, so later changes to the caller's iterable
     * do not reach the actions.
     */
    private final ImmutableSet<EntityType> selectabeTypes;

    public DuplicateFolderStructureItemFactory(ProjectContentViewerManager contentViewers,
            ProjectPersistor persistor,
            Iterable<EntityType> selectableTypes) {
        this.contentViewers = contentViewers;
        this.persistor = persistor;
        this.selectabeTypes = ImmutableSet.copyOf(selectableTypes);
    }

    @Override
    protected PopupMenuItem createItem() {
        return new ItemImpl();
    }

    /**
     * Inner class so it can read the factory's viewer manager, persistor and selectable types.
     */
    private class ItemImpl implements PopupMenuItem {

        /**
         * The item's only state. It is reset at the start of each updateState so an earlier
         * selection never carries over.
         */
        private RootFolder rootFolder;

        @Override
        public void updateState(PopupMenuSite site, List<?> selection) {
            rootFolder = null;
            if (selection.size() == 1) {
                Object selected = selection.get(0);
                if (selected instanceof RootFolder) {
                    RootFolder folder = (RootFolder) selected;
                    if (isApplicable(folder)) {
                        rootFolder = folder;
                    }
                }
            }
        }

        private boolean isApplicable(RootFolder folder) {
            return !folder.getItemType().isWizardType();
        }

        @Override
        public boolean isVisible() {
            return rootFolder != null;
        }

        @Override
        public void addToPopupMenu(JPopupMenu menu) {
            DuplicateFolderStructureAction action = new DuplicateFolderStructureAction(rootFolder, selectabeTypes,
                    persistor);
            // The viewer is fetched each time a menu is built, so the action gets the viewer the
            // manager holds at that time.
            action.setProjectViewer(contentViewers.getViewer());
            menu.add(action);
        }
    }
}
