/*
 * Callback for an LDAP connection test; success carries no result.
 */
package org.alrania.integration.client.datalocation.connection.serverapi;

import org.alrania.integration.client.server.ServerCallback;

public interface LdapConnectionCallback extends ServerCallback
{
    void connected();
}
