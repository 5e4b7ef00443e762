/*
 * Adds the given actions to the Debug menu at the second extension point under the id
 * "Debug.DesignExtension".
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.menu.ActionListMenuExtension;
import org.alrania.application.ui.menu.MenuExtensionPoint;

public final class DebugMenuExtension extends ActionListMenuExtension
{
    public DebugMenuExtension(List<? extends ApplicationAction> actions) {
        // The raw List cast lets a list of ApplicationAction subtypes pass to the superclass
        // constructor.
        super("menu.Debug", (List) actions, MenuExtensionPoint.EXTENSION_POINT_2, "Debug.DesignExtension");
    }
}
