/*
 * Wraps a menu as a popup item that is visible only on page or detached page sites and only when
 * exactly one Transformation is selected. A Menu is first turned into a Swing menu with the
 * interchange dictionary. The enabled state follows visibility on each update.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import java.util.List;

import javax.swing.JMenu;

import org.alrania.application.ui.action.popup.AbstractMenuBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.menu.Menu;
import org.alrania.integration.client.ui.interchange.component.menu.InterchangeMenuDictionary;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.data.entity.Transformation;

final class MenuBasedPagePopupMenuItem extends AbstractMenuBasedPopupMenuItem {

    public MenuBasedPagePopupMenuItem(Menu menu) {
        super(menu.createJMenu(InterchangeMenuDictionary.DICTIONARY));
    }

    public MenuBasedPagePopupMenuItem(JMenu menu) {
        super(menu);
    }

    public void updateState(PopupMenuSite site, List<?> selection) {
        setVisible(isVisibleFor(site, selection));
        setEnabled(isVisible());
    }

    private boolean isVisibleFor(PopupMenuSite site, List<?> selection) {
        // An empty selection or a selection of several items hides the item, e.g. two selected
        // transformations.
        if (!isSupportedSite(site) || (selection.size() != 1))
            return false;

        return selection.get(0) instanceof Transformation;
    }
    
    private static boolean isSupportedSite(PopupMenuSite site) {
        return (site == PopupMenuSites.PAGE) ||
                (site == PopupMenuSites.DETACHED_PAGE);
    }

}
