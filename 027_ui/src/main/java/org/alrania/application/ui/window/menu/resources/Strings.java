/*
 * Provides English names for the top-level menus as a ListResourceBundle. Each key is a menu key
 * such as "menu.Windows" plus the ".Name" suffix, giving "menu.Windows.Name".
 */
package org.alrania.application.ui.window.menu.resources;

import java.util.ListResourceBundle;

public class Strings extends ListResourceBundle {

    private static final String NAME = ".Name";
    
    @Override
    protected Object[][] getContents() {
        return contents;
    }

    private static final Object[][] contents = {
                {"menu.Debug" + NAME, "&Debug"},
                {"menu.File" + NAME,  "&File"},
                {"menu.Edit" + NAME,  "&Edit"},
                {"menu.View" + NAME,  "&View"},
                {"menu.Help" + NAME,  "&Help"},
                {"menu.Windows" + NAME,  "&Windows"},
                {"menu.Actions" + NAME,  "&Actions"},
        }; 
}
