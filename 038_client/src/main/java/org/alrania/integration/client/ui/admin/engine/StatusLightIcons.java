/*
 * Holds the four status-light icons, each loaded once from the admin view icon resources under a
 * "StatusLight." key; NONE is used as the unlit light.
 */
package org.alrania.integration.client.ui.admin.engine;

import javax.swing.Icon;

import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

final class StatusLightIcons {

    public static final Icon NONE =
            AdminViewResources.ICONS.getIcon("StatusLight.None");

    public static final Icon GREEN =
            AdminViewResources.ICONS.getIcon("StatusLight.Green");

    public static final Icon RED =
            AdminViewResources.ICONS.getIcon("StatusLight.Red");

    public static final Icon YELLOW =
            AdminViewResources.ICONS.getIcon("StatusLight.Yellow");

    private StatusLightIcons() {
    }
}
