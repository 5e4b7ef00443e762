/*
 * Builds a user's tooltip text once, at construction, as a key-value table of localized labels for
 * login name, full name and email, in that order, and get returns that fixed string.
 */
package org.alrania.integration.client.server.ui.user;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.server.ui.resources.ServerUiResources;
import org.alrania.integration.user.User;
import org.alrania.ui.util.KeyValueToolTip;

public final class UserToolTip {

    private final String tooltip;

    public UserToolTip(final User user) {
        tooltip = createToolTip(user);
    }

    public String get() {
        return tooltip;
    }

    private static String createToolTip(final User user) {
        final Map<Object, Object> infoMessages = Maps.newLinkedHashMap();

        putPair(infoMessages, "UserToolTip.Name", user.getName());
        // Joined with one space; string concatenation writes a null part as the text null, e.g.
        // first name Ann with no last name gives "Ann null".
        putPair(infoMessages, "UserToolTip.FullName", user.getFirstName() + " " + user.getLastName());
        putPair(infoMessages, "UserToolTip.Email", user.getEmail());

        return KeyValueToolTip.createTable(infoMessages);
    }

    private static void putPair(final Map<Object, Object> map, final String key, final Object value) {
        // The localized label is the map key, so two keys that resolve to the same label would
        // keep only the later value.
        map.put(ServerUiResources.getString(key), value);
    }
}
