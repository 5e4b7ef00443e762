/*
 * Builds a group's tooltip text once, at construction, as a key-value table of localized labels
 * for name and description, and get returns that fixed string.
 */
package org.alrania.integration.client.server.ui.user;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.server.ui.resources.ServerUiResources;
import org.alrania.integration.user.Group;
import org.alrania.ui.util.KeyValueToolTip;

public final class GroupToolTip {

    private final String tooltip;

    public GroupToolTip(final Group group) {
        tooltip = createToolTip(group);
    }

    public String get() {
        return tooltip;
    }

    private static String createToolTip(final Group group) {
        // A linked map keeps insertion order, so the name row is shown above the description row.
        final Map<Object, Object> infoMessages = Maps.newLinkedHashMap();

        putPair(infoMessages, "GroupToolTip.Name", group.getName());
        putPair(infoMessages, "GroupToolTip.Description", group.getDescription());

        return KeyValueToolTip.createTable(infoMessages);
    }

    private static void putPair(final Map<Object, Object> map, final String key, final Object value) {
        // The localized label is the map key, so two keys that resolve to the same label would
        // keep only the later value.
        map.put(ServerUiResources.getString(key), value);
    }
}
