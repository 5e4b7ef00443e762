/*
 * Wraps one shared action in a popup item that is visible and enabled only when exactly one
 * IntegrationProject is acted on, at any site.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Item factory for actions that apply to projects.
 */
public class ProjectActionItemFactory extends AbstractPopupMenuItemFactory {

    private final Action action;

    public ProjectActionItemFactory(Action action) {
        this.action = action;
    }

    /**
     * Final so that subclasses cannot replace the project-only item, even though the class itself
     * can be extended.
     */
    protected final PopupMenuItem createItem() {
        return new Item(action);
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> objectsActedOn) {
            super.updateState(site, objectsActedOn);
            // Enabling mirrors visibility and ignores the action's own enabled flag; one project
            // makes the item visible and enabled, while a project plus a folder gives neither.
            setVisible((objectsActedOn.size() == 1) && objectsActedOn.get(0) instanceof IntegrationProject);
            setEnabled(isVisible());
        }
    }
}
