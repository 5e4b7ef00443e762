package org.alrania.integration.client.server.ui.info;

import java.util.List;

import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

/**
 * Property-based model. SERVERS and CONNECTED_TO are the property names the table bindings listen
 * on.
 */
public final class KnownServersViewModel extends AbstractPropertyBasedModel {
    public static final String SERVERS      = "servers";
    public static final String CONNECTED_TO = "connected_to";

    private final ListProperty<KnownServer> servers = newListProperty(SERVERS);
    private final Property<ServerInfo>      connectedTo;

    public KnownServersViewModel() {
        // Unchecked cast; only ServerInfo values are set through setConnectedTo.
        connectedTo = (Property) newProperty(CONNECTED_TO);
    }

    public void setKnownServers(List<KnownServer> newServerList) {
        servers.set(newServerList);
    }

    public List<KnownServer> getKnownServers() {
        return servers.get();
    }

    /**
     * Sets the currently connected server.
     *
     * @param connectedTo currently connected server, or {@code null}
     */
    public void setConnectedTo(ServerInfo connectedTo) {
        this.connectedTo.set(connectedTo);
    }

    public ServerInfo getConnectedTo() {
        return connectedTo.get();
    }

    /**
     * Returns {@code true} if the given server is the currently connected server.
     *
     * @param server server instance
     * @return {@code true} if {@code server} is the currently connected server
     */
    public boolean isConnectedTo(KnownServer server) {
        ServerInfo connectedTo = this.connectedTo.get();

        if (connectedTo == null) {
            return false;
        }

        // Compares by GUID rather than by instance, so a different ServerInfo object for the same
        // server still matches. server must not be null.
        return connectedTo.getGuid().equals(server.getServerInfo().getGuid());
    }

    /**
     * Removes servers from the list of servers.
     *
     * @param serversToRemove servers to remove
     */
    public void removeServers(List<KnownServer> serversToRemove) {
        List<KnownServer> newServerList = getKnownServers();

        // Edits the list returned by getKnownServers in place and matches entries with KnownServer
        // equals. The property is set only if something was actually removed.
        if (newServerList.removeAll(serversToRemove)) {
            setKnownServers(newServerList);
        }
    }
}
