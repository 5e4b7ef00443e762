/*
 * Adds the bean registered as action.ic.AttachedListeners to a popup menu or a menu, looking it up
 * from the application each time either method is called.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import javax.swing.Action;

import org.alrania.application.Application;
import org.alrania.application.DebugMode;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Adds entity-related debug actions to debugging menus and popup menu.
 */
@SuppressWarnings("nls")
public final class EntityDebugActions
{
    public void addToPopupMenu(final KongaPopupMenu popup)
    {
        // The assertion is checked only when Java assertions are enabled; without them the action
        // is added regardless of debug mode.
        assert DebugMode.IS_ENABLED
             : "The EntityDebugActions should be used in debug mode only";
        popup.add(Application.getBean("action.ic.AttachedListeners", Action.class));
    }

    public void addToMenu(final KongaMenu menu)
    {
        assert DebugMode.IS_ENABLED
             : "The EntityDebugActions should be used in debug mode only";
        menu.add(Application.getBean("action.ic.AttachedListeners", Action.class));
    }
}
