/*
 * Static helpers over java.util.prefs: forServer returns the node for a server, and delete removes
 * that node and flushes the change.
 */
package org.alrania.integration.client.server;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.common.server.ServerGuid;

/**
 * The user's preferences kept for one server: a node per server id below this package's node.
 */
public final class ServerPreferences {

    private static final String SERVERS_NODE = "servers";

    public static Preferences forServer(ServerInfo server) {
        // node() creates a missing node, so this never returns null.
        return root().node(server.getGuid().toString());
    }

    /**
     * Deletes all preferences of the server; does nothing when it has none.
     */
    public static void delete(ServerGuid serverGuid) {
        try {
            // Checking first avoids creating a node just to remove it again.
            if (root().nodeExists(serverGuid.toString())) {
                root().node(serverGuid.toString()).removeNode();
                // Flushing the parent writes the removal to the backing store straight away.
                root().flush();
            }
        }
        catch (BackingStoreException e) {
            // Failures are only logged, so the caller cannot tell whether the node was removed.
            ErrorLog.log(ServerPreferences.class, "The preferences of the server " + serverGuid
                    + " could not be deleted.", e);
        }
    }

    private static Preferences root() {
        return Preferences.userNodeForPackage(ServerPreferences.class).node(SERVERS_NODE);
    }

    private ServerPreferences() {
    }
}
