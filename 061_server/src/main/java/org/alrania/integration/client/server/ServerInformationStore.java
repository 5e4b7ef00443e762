package org.alrania.integration.client.server;

import java.util.List;

import org.alrania.integration.common.server.ServerGuid;

/**
 * The servers the client has logged in to, kept between sessions.
 */
public interface ServerInformationStore {

    /**
     * Records a successful login. The first login to a server registers it; later ones update its
     * description, the date of the latest login, the user, the password (null when it is not to be
     * kept) and the HTTPS flag.
     */
    void storeNewLogin(ServerInfo serverInfo, String user, String password, boolean usingHttps);

    /**
     * Forgets the server. Returns false when it was not registered.
     */
    boolean removeServerRegistration(ServerGuid serverGuid);

    /**
     * A new, modifiable list on each call, in no particular order.
     */
    List<KnownServer> getRegisteredServers();
}
