/*
 * Offers an Open Page item in tree popups that opens every selected entity other than projects and
 * folders. updateState first decides visibility and then computes the enabled state. That step
 * also gathers the openable entities and hands them to the item's ActionImpl. When the item is
 * clicked, actionPerformed opens a page for each stored entity through its UiCompanion, so the
 * action carries state from the popup update to the click.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.core.action.InterchangeActionDictionary;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Popup Menu item factory for the Open Page actions.
 */
public final class OpenPageItemFactory extends AbstractPopupMenuItemFactory {

    protected PopupMenuItem createItem() {
        return new Item();
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        public Item() {
            super(new ActionImpl());
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> objectsActedOn) {
            super.updateState(site, objectsActedOn);

            // The && short-circuit means getEnabledState, which also refreshes the action's entity
            // list, runs only when the item is visible.
            boolean visible = isVisibleFor(site, objectsActedOn);
            boolean enabled = visible && getEnabledState(objectsActedOn);

            setVisible(visible);
            setEnabled(enabled);
        }

        /**
         * Returns true as soon as one object is an IntegrationEntity that is neither a project nor
         * a folder. A folder plus one other kind of entity is therefore visible, while a selection
         * of only folders is not, and outside the tree the result is always false.
         */
        public boolean isVisibleFor(PopupMenuSite site, List<?> objectsActedOn) {
            if (site.isTree()) {
                for (Object object : objectsActedOn) {
                    if (object instanceof IntegrationEntity) {
                        if (!(object instanceof IntegrationProject)
                                && !(object instanceof Folder)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        public boolean getEnabledState(List<?> objectsActedOn) {
            // Stays null until the first openable entity is found, so null marks an empty result
            // both for the action and for the return value.
            List<IntegrationEntity> entitiesToOpen = null;

            for (Object object : objectsActedOn) {
                if (object instanceof IntegrationEntity) {
                    if (!(object instanceof IntegrationProject)
                            && !(object instanceof Folder)) {
                        if (entitiesToOpen == null) {
                            entitiesToOpen = Lists.newArrayList();
                        }
                        IntegrationEntity entity = (IntegrationEntity) object;
                        entitiesToOpen.add(entity);
                    }
                }
            }

            // The cast holds because the only action this Item is ever built with is a new
            // ActionImpl.
            ActionImpl thisAction = (ActionImpl) getAction();
            thisAction.setEntitiesToOpen(entitiesToOpen);

            return entitiesToOpen != null;
        }
    }

    private static class ActionImpl extends AbstractAction {

        /**
         * Entities gathered by the last enabled-state check, or null when there were none; kept
         * from the popup update until actionPerformed.
         */
        private List<IntegrationEntity> entitiesToOpen;

        public ActionImpl() {
            ActionDecorators.decorateFromDictionary(this, InterchangeActionDictionary.DICTIONARY, "action.ic.OpenPage");
        }

        /**
         * Just keep a reference to the entities.
         */
        public void setEntitiesToOpen(List<IntegrationEntity> entitiesToOpen) {
            this.entitiesToOpen = entitiesToOpen;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A null list means there is nothing to open, so the click does nothing.
            if (entitiesToOpen != null) {
                for (IntegrationEntity entityToOpen : entitiesToOpen) {
                    UiCompanion companion = UiCompanion.of(entityToOpen);
                    companion.openPage();
                }
            }
        }
    }
}
