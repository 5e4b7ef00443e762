/*
 * Request event raised before a login, holding the server and credentials currently in use
 * together with the credentials to log in with, so a LoginListener can compare them and veto. Only
 * the new credentials are required; the current values pass through unchecked and may be null.
 */
package org.alrania.integration.client.server.login.event;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginService;

@SuppressWarnings("serial")
public class LoginRequestEvent extends AbstractConnectionChangeEvent
{
    private final LoginCredentials newCredentials;
    
    public LoginRequestEvent( LoginService source,
                              ServerInfo currentServer,
                              LoginCredentials currentCredentials,
                              LoginCredentials newCredentials )
    {
        super( source, currentServer, currentCredentials );
        // The check can only run after the super call, so a null fails with the message
        // "newCredentials" after the base fields are set.
        Preconditions.checkNotNull( newCredentials, "newCredentials" );
        this.newCredentials = newCredentials;
    }
    
    public LoginCredentials getNewCredentials()
    {
        return newCredentials;
    }
}
