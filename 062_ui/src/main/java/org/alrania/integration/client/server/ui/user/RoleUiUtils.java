/*
 * Gives a role's name for display, replacing a null, empty or whitespace-only name with a fixed
 * placeholder, e.g. "  " becomes "[name missing]".
 */
package org.alrania.integration.client.server.ui.user;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.user.Role;

public final class RoleUiUtils {

    public static String getDisplayName(final Role role) {
        String name = role.getName();
        if (StringUtils.isBlank(name)) {
            name = "[name missing]";
        }
        return name;
    }

    private RoleUiUtils() {
    }
}
