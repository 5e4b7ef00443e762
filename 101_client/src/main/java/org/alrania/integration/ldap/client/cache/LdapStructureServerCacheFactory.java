/*
 * Gives the application cache service one LdapStructureServerCacheImpl, built eagerly under the
 * given root folder; get returns that same instance on every call.
 */
package org.alrania.integration.ldap.client.cache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class LdapStructureServerCacheFactory
    implements DataCacheFactory<LdapStructureServerCache> {


    /**
     * Created once per factory, so all callers of get share the same per-server caches.
     */
    private final LdapStructureServerCache cache;

    public LdapStructureServerCacheFactory(File rootFolder) {
        cache = new LdapStructureServerCacheImpl(rootFolder);
    }

    public Class<LdapStructureServerCache> getCacheType() {
        return LdapStructureServerCache.class;
    }

    public LdapStructureServerCache get() {
        return cache;
    }
}
