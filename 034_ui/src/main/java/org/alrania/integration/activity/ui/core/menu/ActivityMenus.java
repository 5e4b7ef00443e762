/*
 * Holds the Operations menu name, which is passed to AbstractMenu.
 */
package org.alrania.integration.activity.ui.core.menu;

public final class ActivityMenus {

    public static final String OPERATIONS = "Operations";

    private ActivityMenus() {
        /* empty */
    }
}
