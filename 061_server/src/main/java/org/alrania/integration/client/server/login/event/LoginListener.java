/*
 * Listener contract for login changes. The two request callbacks may throw
 * ConnectionChangeVetoException to refuse a login or logout, while postLogin has no way to veto.
 * The nested Adapter gives empty bodies for all three methods, so an implementer overrides only
 * what it needs.
 */
package org.alrania.integration.client.server.login.event;

import java.util.EventListener;

import org.alrania.integration.client.server.login.ConnectionChangeVetoException;

public interface LoginListener extends EventListener
{
    void loginRequested( LoginRequestEvent event )
        throws ConnectionChangeVetoException;
    
    void postLogin( LoginEvent event );
    
    void logoutRequested( LogoutRequestEvent event )
        throws ConnectionChangeVetoException;
    
    /**
     * Declared abstract even though it has no abstract members, so it must be subclassed rather
     * than created directly.
     */
    abstract class Adapter implements LoginListener
    {
        @Override
        public void loginRequested( LoginRequestEvent event )
            throws ConnectionChangeVetoException
        {
            // do nothing
        }
        
        @Override
        public void logoutRequested( LogoutRequestEvent event )
            throws ConnectionChangeVetoException
        {
            // do nothing
        }
        
        @Override
        public void postLogin( LoginEvent event )
        {
            // do nothing
        }
    }
}
