/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_authenticate
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;

import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.interchange.authenticate.client.Authenticate;
import org.alrania.integration.server.implementation.webservice.interchange.authenticate.client.AuthenticateResult;
import org.alrania.integration.server.implementation.webservice.useradmin.client.User;

/**
 * Logs a user in: checks the name and password hash against the stand-in's users and answers the
 * server's GUID, version, OS and licence. The licence is always an expired trial, which the
 * client refuses; nothing changes that answer.
 */
public final class AuthenticateEndpoint extends Endpoint implements Authenticate {

    public AuthenticateEndpoint() {
        super("konga_authenticate",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.authenticate.Authenticate",
                AuthenticateResult.class, WsKeyValue.class, WsKeyValuePairs.class);
    }

    @Override
    public AuthenticateResult loginWithVersionAndKeyValues(String user, String password, String clientVersion,
            WsKeyValuePairs keyValues) throws RemoteException {
        User known = state().checkLogin(user, password);
        AuthenticateResult result = new AuthenticateResult();
        result.setServerGuid(state().serverGuid());
        result.setUserGuid(known.getUserId());
        result.setVersionString(ServerState.VERSION);
        result.setKeyValues(new WsKeyValuePairs(new WsKeyValue[] {
                new WsKeyValue("IsAdministrator", state().isAdministrator(known) ? "1" : "0"),
                new WsKeyValue("OS", ServerState.OS),
                new WsKeyValue("LicenseType", "TRIAL"),
                new WsKeyValue("RemainingSeconds", "-1")}));
        return result;
    }
}
