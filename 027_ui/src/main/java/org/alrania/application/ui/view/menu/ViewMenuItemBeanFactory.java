/*
 * Builds a menu item backed by a BeanProxyAction for fixed view and action IDs. Each call creates
 * a new proxy, which registers its own listener with the window's view manager, so the item stays
 * disabled until that view is displayed.
 */
package org.alrania.application.ui.view.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.widget.menu.KongaMenuItem;

public class ViewMenuItemBeanFactory implements ViewMenuItemFactory {
    private final String viewId;
    private final String actionId;
    private final ActionDictionary dict;

    public ViewMenuItemBeanFactory(String viewId, String actionId,
                                   ActionDictionary actionDict) {
        this.viewId = viewId;
        this.actionId = actionId;
        this.dict = actionDict;
    }

    @Override
    public final JMenuItem createMenuItem(ApplicationWindow appWin) {
        Action action = new BeanProxyAction(appWin, viewId, actionId, dict);
        return new KongaMenuItem(action);
    }
}
