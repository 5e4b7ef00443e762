/*
 * Adds the given actions to the Help menu at the first extension point under the id "Help.Design".
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.menu.ActionListMenuExtension;
import org.alrania.application.ui.menu.MenuExtensionPoint;

public final class HelpMenuExtension extends ActionListMenuExtension
{
    public HelpMenuExtension(List<? extends Action> actions) {
        super("menu.Help", (List) actions, MenuExtensionPoint.EXTENSION_POINT_1, "Help.Design");
    }
}
