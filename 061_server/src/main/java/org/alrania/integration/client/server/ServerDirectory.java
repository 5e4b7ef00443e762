/*
 * Gives access to the login store and to a folder for each server.
 */
package org.alrania.integration.client.server;

import java.io.File;

import org.alrania.integration.common.server.ServerGuid;

/**
 * The client's folders for the servers it knows: one folder per server, holding its registration
 * and the caches kept for that server.
 */
public interface ServerDirectory {

    /**
     * DefaultServerDirectory returns the same store on every call.
     */
    ServerInformationStore getInformationStore();

    /**
     * The folder of the server with the given id.
     */
    File getLocation(ServerGuid serverId);
}
