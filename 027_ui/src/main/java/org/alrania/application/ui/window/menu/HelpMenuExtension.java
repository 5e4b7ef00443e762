/*
 * Adds the given actions to the Help menu at its second extension point, passing the string
 * Help.WebPages to the base extension.
 */
package org.alrania.application.ui.window.menu;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.menu.ActionListMenuExtension;
import org.alrania.application.ui.menu.MenuExtensionPoint;

public class HelpMenuExtension extends ActionListMenuExtension {
    
    public HelpMenuExtension(List<? extends Action> actions) {
        super(ApplicationWindowMenus.HELP, actions, MenuExtensionPoint.EXTENSION_POINT_2, "Help.WebPages");
    }
}
