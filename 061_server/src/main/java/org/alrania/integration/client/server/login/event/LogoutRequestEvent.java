/*
 * Request event raised before a logout. It adds no fields, but unlike a login request it requires
 * both the current server and the current credentials to be non-null, because a logout applies to
 * a connection that exists.
 */
package org.alrania.integration.client.server.login.event;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginService;

@SuppressWarnings("serial")
public class LogoutRequestEvent extends AbstractConnectionChangeEvent
{
    public LogoutRequestEvent( LoginService source,
                               ServerInfo currentServer,
                               LoginCredentials currentCredentials )
    {
        super( source, currentServer, currentCredentials );
        // Java requires the super call first, so these checks run after the base fields are
        // assigned and throw NullPointerException naming the missing argument.
        Preconditions.checkNotNull( currentServer, "currentServer" );
        Preconditions.checkNotNull( currentCredentials, "currentCredentials" );
    }
}
