/*
 * Reacts to changes of the include-Transformation-menu preference. On each change it adds the
 * Transformation menu at the first extension point or removes it, then replaces the frame's menu
 * bar with one built from the window manager's current JMenus, all inside a BusyWorker on the
 * application window.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.alrania.application.prefs.Preference;
import org.alrania.application.prefs.PreferenceListener;
import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.window.ApplicationWindow;

class TransformationMenuPreferenceListener implements PreferenceListener<Boolean>
{
    private final ApplicationWindow appWin;
    private final Menu menu;


    public TransformationMenuPreferenceListener(ApplicationWindow appWin, Menu menu) {
        this.appWin = appWin;
        this.menu = menu;
    }

    @Override
    public void valueChanged(Preference<Boolean> pref, final Boolean oldValue, final Boolean newValue)
    {
        // Runs the update through a BusyWorker, which is given the application window.
        new BusyWorker(appWin)
        {
            @Override
            protected void doWork()
            {
                // The extension must change before the menu bar is rebuilt, or the new bar would
                // still show the old set of menus.
                updateWindowMenuManager(newValue);
                rebuildMenuBar();
            }
        }.run();
    }

    private void updateWindowMenuManager(boolean newValue)
    {
        // True adds the menu and false removes it; oldValue plays no part.
        if (newValue) {
            addMenu();
        }
        else {
            removeMenu();
        }
    }

    private void rebuildMenuBar() {
        appWin.getFrame().setJMenuBar( createNewMenuBar() );
    }

    private void addMenu() {
        appWin.getMenuManager().addExtension(
            MenuExtensionPoint.EXTENSION_POINT_1,
            menu, InterchangeMenuDictionary.DICTIONARY
        );
    }

    private void removeMenu() {
        appWin.getMenuManager().removeExtension(MenuExtensionPoint.EXTENSION_POINT_1);
    }

    private JMenuBar createNewMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        // The new bar holds the manager's JMenus in the order returned by getJMenus.
        List<? extends JMenu> jmenus = appWin.getMenuManager().getJMenus();

        for (JMenu menu : jmenus) {
            menuBar.add(menu);
        }

        return menuBar;
    }
}
