package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

import org.alrania.application.DebugMode;
import org.alrania.application.ui.action.popup.DefaultPopupMenuManager;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.action.popup.SectionFactories;
import org.alrania.integration.client.ui.interchange.core.action.EntityDebugActions;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * A popup menu manager for Interchange that adds a Debug menu when debug mode
 * is enabled and a single integration entity is acted on.
 */
public final class InterchangePopupMenuManager extends DefaultPopupMenuManager {

    /**
     * One instance is shared by every Debug menu this manager builds.
     */
    private final EntityDebugActions debugActions = new EntityDebugActions();

    /**
     * Creates a new instance with no extra menu items.
     */
    public InterchangePopupMenuManager() {
        // Delegates with an empty list, so no extra factories are added.
        this(new ArrayList<SectionFactories>());
    }

    /**
     * Creates a new instance with additional menu items.
     * 
     * @param sectionFactories additional menu items.
     */
    public InterchangePopupMenuManager(List<SectionFactories> sectionFactories) {
        for (SectionFactories factory : sectionFactories) {
            addFactories(factory);
        }

        // Trigger item preload so that they are ready quickly when needed.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // This runs later on the event dispatch thread, after the constructor has
                // returned, so item creation is not part of construction.
                preloadMenuItems();
            }
        });
    }

    @Override
    public JPopupMenu getPopupMenu(PopupMenuSite site, List<?> objectsActedOn) {
        // A null result means no regular items applied. Without debug items, null is returned as
        // is.
        JPopupMenu popupMenu = super.getPopupMenu(site, objectsActedOn);

        if (isDebugActionsApplicable(objectsActedOn)) {
            // Add a separator only if there were items added before
            boolean needsSeparator = true;

            // With no regular items, a fresh menu is created and the separator is skipped, so the
            // Debug menu does not start with a divider.
            if (popupMenu == null) {
                popupMenu = new KongaPopupMenu();
                needsSeparator = false;
            }

            addDebugMenuTo(popupMenu, needsSeparator);
        }

        return popupMenu;
    }

    private boolean isDebugActionsApplicable(List<?> objectsActedOn) {
        // Needs debug mode and exactly one object that is an IntegrationEntity. An empty list
        // gives false before get(0) is reached.
        return DebugMode.IS_ENABLED &&
                (objectsActedOn.size() == 1) &&
                (objectsActedOn.get(0) instanceof IntegrationEntity);
    }

    private void addDebugMenuTo(JPopupMenu popupMenu, boolean needsSeparator) {
        if (needsSeparator) {
            popupMenu.addSeparator();
        }

        KongaMenu debugMenu = new KongaMenu("Debug");
        debugActions.addToMenu(debugMenu);
        popupMenu.add(debugMenu);
    }
}
