/*
 * Extends MenuManager with paired calls that add and remove top-level extensions and menu-level
 * extensions on the window.
 */
package org.alrania.application.ui.view.menu;

import org.alrania.application.ui.menu.MenuManager;

public interface ViewMenuManager extends MenuManager {
    void addTopLevelExtensionsToWindow();

    void removeTopLevelExtensionsFromWindow();

    void addMenuLevelExtensionsToWindow();

    void removeMenuLevelExtensionsFromWindow();
}
