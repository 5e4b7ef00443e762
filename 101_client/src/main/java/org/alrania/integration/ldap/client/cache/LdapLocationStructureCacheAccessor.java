/*
 * Resolves the structure cache for an LDAP location in two steps. It fetches the application-wide
 * LdapStructureServerCache from the cache service, then asks that for the cache keyed by the
 * location's server string.
 */
package org.alrania.integration.ldap.client.cache;

import org.alrania.application.Application;
import org.alrania.integration.data.location.LdapLocation;

public final class LdapLocationStructureCacheAccessor {

    public static LdapStructureCache getCache(LdapLocation ldapLoc) {
        Class<LdapStructureServerCache> type;
        type = LdapStructureServerCache.class;
        LdapStructureServerCache appCache;
        appCache = Application.getCacheService().getCache(type);
        return appCache.getCache(ldapLoc.getServer());
    }

    private LdapLocationStructureCacheAccessor() {}
}
