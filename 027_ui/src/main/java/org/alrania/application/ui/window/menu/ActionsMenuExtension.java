/*
 * Supplies a list of application actions to the Actions menu at its first extension point, passing
 * the string Actions.ClientExtension to the base extension.
 */
package org.alrania.application.ui.window.menu;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.menu.ActionListMenuExtension;
import org.alrania.application.ui.menu.MenuExtensionPoint;

public final class ActionsMenuExtension extends ActionListMenuExtension {

    public ActionsMenuExtension(List<ApplicationAction> actions) {
        super(ApplicationWindowMenus.ACTIONS, actions, MenuExtensionPoint.EXTENSION_POINT_1,
                "Actions.ClientExtension");
    }
}
