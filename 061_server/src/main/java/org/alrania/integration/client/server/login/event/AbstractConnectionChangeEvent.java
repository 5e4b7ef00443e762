/*
 * Base event that carries the LoginService that raised it, plus the server and credentials in use
 * when a connection change is requested. The login and logout request events extend it and add
 * their own checks. Neither current value is null-checked here, so each subclass decides whether
 * it may be null.
 */
package org.alrania.integration.client.server.login.event;

import java.util.EventObject;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginService;

@SuppressWarnings("serial")
abstract class AbstractConnectionChangeEvent extends EventObject
{
    private final ServerInfo currentServer;
    
    private final LoginCredentials currentCredentials;
    
    public AbstractConnectionChangeEvent( LoginService source,
                                          ServerInfo currentServer,
                                          LoginCredentials currentCredentials )
    {
        super( source );
        this.currentServer = currentServer;
        this.currentCredentials = currentCredentials;
    }
    
    @Override
    public LoginService getSource()
    {
        // The cast cannot fail because the only constructor takes a LoginService as the source.
        return (LoginService) super.getSource();
    }
    
    public ServerInfo getCurrentServer()
    {
        return currentServer;
    }
    
    public LoginCredentials getCurrentCredentials()
    {
        return currentCredentials;
    }
}
