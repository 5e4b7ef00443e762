/*
 * Builds a key-value table tooltip for a server once, at construction. Both constructors collect
 * name, version and server id; the KnownServer one also adds the last login date and the last
 * user. KeyValueToolTip then turns the map into the tooltip string that get returns.
 */
package org.alrania.integration.client.server.ui;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.resources.ServerUiResources;
import org.alrania.ui.util.KeyValueToolTip;

public final class ServerToolTip {

    /**
     * Fixed at construction; later changes to the server are not reflected.
     */
    private final String tooltip;

    public ServerToolTip(KnownServer knownServer) {
        this.tooltip = createToolTip(knownServer);
    }

    public ServerToolTip(ServerInfo serverInfo) {
        this.tooltip = createToolTip(serverInfo);
    }

    public String get() {
        return tooltip;
    }

    private static String createToolTip(KnownServer knownServer) {
        Map<Object, Object> map = getServerInfoMap(knownServer.getServerInfo());
        // Added after the base pairs, so these rows come after name, version and id.
        putPair(map, "ServerToolTip.LastConnected", knownServer.getDateOfLatestLogin());
        putPair(map, "ServerToolTip.User", knownServer.getLatestUser());
        return KeyValueToolTip.createTable(map);
    }

    private static String createToolTip(ServerInfo serverInfo) {
        return KeyValueToolTip.createTable(getServerInfoMap(serverInfo));
    }

    private static Map<Object, Object> getServerInfoMap(ServerInfo serverInfo) {
        // Insertion order is kept, so rows appear as name, version, server id.
        Map<Object, Object> map = Maps.newLinkedHashMap();
        putPair(map, "ServerToolTip.Name", serverInfo.getName());
        putPair(map, "ServerToolTip.Version", serverInfo.getVersion());
        putPair(map, "ServerToolTip.ServerID", serverInfo.getGuid());
        return map;
    }

    private static void putPair(Map<Object, Object> map, String key, Object value) {
        // Keys are the localized labels, so two resource keys with the same text would share one
        // row, the later value winning.
        map.put(ServerUiResources.getString(key), value);
    }

}
