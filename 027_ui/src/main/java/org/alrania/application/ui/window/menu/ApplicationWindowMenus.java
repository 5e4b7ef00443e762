/*
 * Menu ID constants that the window's menu and menu extension classes pass to their base
 * constructors.
 */
package org.alrania.application.ui.window.menu;

public final class ApplicationWindowMenus {

    public static final String FILE = "menu.File";
    public static final String EDIT = "menu.Edit";
    public static final String VIEW = "menu.View";
    public static final String ACTIONS = "menu.Actions";
    public static final String WINDOWS = "menu.Windows";
    public static final String DEBUG = "menu.Debug";
    public static final String HELP = "menu.Help";
    
    private ApplicationWindowMenus() {
    }
}
