/*
 * Exposes the server names stored in an LDAP location cache as a completion history; listing and
 * deleting both delegate directly to the cache, and delete returns whatever the cache reports.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import org.alrania.integration.client.datalocation.cache.LdapLocationCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

class CacheBasedServerHistory implements StringValueHistory
{
    private final LdapLocationCache cache;

    CacheBasedServerHistory(final LdapLocationCache cache)
    {
        this.cache = cache;
    }

    @Override
    public String[] values()
    {
        return cache.getServerNames();
    }

    @Override
    public boolean delete(final String value)
    {
        return cache.removeServerName(value);
    }
}
