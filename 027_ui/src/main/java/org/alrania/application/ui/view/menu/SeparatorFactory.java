/*
 * Produces no menu item at all; ViewMenuBuilder turns the null result into a separator in the
 * contribution.
 */
package org.alrania.application.ui.view.menu;

import javax.swing.JMenuItem;

import org.alrania.application.ui.window.ApplicationWindow;

public final class SeparatorFactory implements ViewMenuItemFactory {
    @Override
    public JMenuItem createMenuItem(ApplicationWindow appWin) {
        return null; // HACK: means separator
    }
}
