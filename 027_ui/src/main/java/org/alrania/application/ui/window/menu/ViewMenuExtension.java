/*
 * Adds the given actions to the View menu at its second extension point, passing the string
 * View.KnownServers to the base extension.
 */
package org.alrania.application.ui.window.menu;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.menu.ActionListMenuExtension;
import org.alrania.application.ui.menu.MenuExtensionPoint;

public final class ViewMenuExtension extends ActionListMenuExtension {

    public ViewMenuExtension(List<? extends Action> actions) {
        super(ApplicationWindowMenus.VIEW, actions, MenuExtensionPoint.EXTENSION_POINT_2, "View.KnownServers");
    }
}
