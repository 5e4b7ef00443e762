/*
 * Creates one menu item for a window; ViewMenuBuilder treats a null result as a separator.
 */
package org.alrania.application.ui.view.menu;

import javax.swing.JMenuItem;

import org.alrania.application.ui.window.ApplicationWindow;

public interface ViewMenuItemFactory {
    JMenuItem createMenuItem(ApplicationWindow appWin);
}
