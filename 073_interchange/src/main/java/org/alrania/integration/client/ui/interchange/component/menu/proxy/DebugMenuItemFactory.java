/*
 * Produces a single menu item for the interchange view that proxies one debug action, looked up by
 * id in the debug action dictionary rather than the interchange one.
 */
package org.alrania.integration.client.ui.interchange.component.menu.proxy;

import javax.swing.JMenuItem;

import org.alrania.application.ui.view.menu.BeanProxyAction;
import org.alrania.application.ui.view.menu.ViewMenuItemFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.debug.action.DebugActionDictionary;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class DebugMenuItemFactory implements ViewMenuItemFactory {

    private final String actionId;

    public DebugMenuItemFactory(
            String actionId) {

        this.actionId = actionId;
    }

    public final JMenuItem createMenuItem(
            ApplicationWindow window) {

        // A new proxy action and item are created on every call, so each window gets its own item
        // bound to that window.
        BeanProxyAction action = new BeanProxyAction(
                window,
                "interchange",
                actionId,
                DebugActionDictionary.DICTIONARY);

        return new KongaMenuItem(action);
    }
}
