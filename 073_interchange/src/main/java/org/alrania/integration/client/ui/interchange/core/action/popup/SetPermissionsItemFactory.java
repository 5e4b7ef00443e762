package org.alrania.integration.client.ui.interchange.core.action.popup;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Popup menu item factory for "set permissions" action.
 * <p>
 * The item is not offered in detached pages.
 */
public final class SetPermissionsItemFactory extends SingleItemPopupMenuFactory {

    public SetPermissionsItemFactory(Action action) {
        super(action, IntegrationEntity.class);
        // Any integration entity type qualifies, but detached pages are excluded as an unsupported
        // site.
        addUnsupportedSite(PopupMenuSites.DETACHED_PAGE);
    }
}
