/*
 * Exposes the base names stored in an LDAP location cache as a completion history, so the base
 * name field can suggest and delete cached entries; every call goes straight to the cache.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import org.alrania.integration.client.datalocation.cache.LdapLocationCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

class CacheBasedBaseNameHistory implements StringValueHistory
{
    private final LdapLocationCache cache;
    
    CacheBasedBaseNameHistory(final LdapLocationCache cache)
    {
        this.cache = cache;
    }

    @Override
    public String[] values()
    {
        return cache.getBaseNames();
    }

    @Override
    public boolean delete(final String value)
    {
        return cache.removeBaseName(value);
    }
}
