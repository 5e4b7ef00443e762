/*
 * Event handed to LoginListener.postLogin that carries the source LoginService and its LoginInfo.
 * The info is checked for null, so listeners can read it without testing it.
 */
package org.alrania.integration.client.server.login.event;

import com.google.common.base.Preconditions;

import java.util.EventObject;

import org.alrania.integration.client.server.login.LoginInfo;
import org.alrania.integration.client.server.login.LoginService;

@SuppressWarnings("serial")
public class LoginEvent extends EventObject
{
    private final LoginInfo info;
    
    public LoginEvent( LoginService source,
                       LoginInfo info )
    {
        super( source );
        // Guava throws NullPointerException with the message "info" before the field is set.
        Preconditions.checkNotNull( info, "info" );
        this.info = info;
    }
    
    @Override
    public LoginService getSource()
    {
        return (LoginService) super.getSource();
    }
    
    public LoginInfo getInfo()
    {
        return info;
    }
}
