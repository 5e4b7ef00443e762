/*
 * Holds the menu dictionary for interchange menus, backed by the MenuResources bundle. Its parent
 * dictionary can be set from within the package.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import org.alrania.application.ui.menu.MenuDictionary;
import org.alrania.application.ui.menu.NewResourceBasedMenuDictionary;
import org.alrania.application.ui.resources.ApplicationResources;

public final class InterchangeMenuDictionary
{
    private static final String RESOURCES =
       "org.alrania.integration.client.ui.interchange.component.menu.resources.MenuResources";

    /**
     * Built once when the class loads and shared by every user of DICTIONARY.
     */
    public static final MenuDictionary DICTIONARY =
        NewResourceBasedMenuDictionary.newDictionary(RESOURCES, ApplicationResources.MNEMONIC_FACTORY, RESOURCES, null);


    /**
     * setParent exists only on the concrete type, so DICTIONARY is cast; a different type returned
     * by newDictionary would throw ClassCastException here.
     */
    static void setParent(MenuDictionary parent) {
        ((NewResourceBasedMenuDictionary)DICTIONARY).setParent(parent);
    }


    private InterchangeMenuDictionary() {}
}
