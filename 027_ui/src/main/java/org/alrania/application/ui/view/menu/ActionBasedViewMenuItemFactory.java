/*
 * Wraps one fixed action in a menu item; each createMenuItem call builds a new KongaMenuItem
 * sharing that same action, whatever window is passed.
 */
package org.alrania.application.ui.view.menu;

import com.google.common.base.Preconditions;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class ActionBasedViewMenuItemFactory implements
        ViewMenuItemFactory {
    private final Action action;

    public ActionBasedViewMenuItemFactory(Action action) {
        // A null action is rejected here rather than later, when menus are built.
        Preconditions.checkNotNull(action, "action");

        this.action = action;
    }

    @Override
    public KongaMenuItem createMenuItem(ApplicationWindow appWin) {
        return new KongaMenuItem(action);
    }
}
