/*
 * An immutable value object that bundles the server name, port, user credentials and security
 * level needed to open an LDAP connection; each field is public and final and is set once by the
 * constructor.
 */
package org.alrania.integration.ldap;

import org.alrania.util.net.Port;

/**
 * Holds connection parameters for a connection to a LDAP endpoint.
 * Immutable.
 */
public final class LdapConnectionParameters
{
    public final String serverName;
    public final Port port;
    public final String userName;
    public final String password;
    public final LdapSecurityLevel securityLevel;

    /**
     * Stores each argument as given, without null checks or copying, so any field can be null if
     * the caller passes null.
     */
    public LdapConnectionParameters( String serverName, Port port, String userName, String password, LdapSecurityLevel securityLevel )
    {
        this.serverName = serverName;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.securityLevel = securityLevel;
    }
}
