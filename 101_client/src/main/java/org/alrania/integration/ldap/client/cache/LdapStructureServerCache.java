/*
 * Maps a server string to that server's LdapStructureCache, registered as one application cache.
 */
package org.alrania.integration.ldap.client.cache;

import org.alrania.application.cache.DataCache;

public interface LdapStructureServerCache extends DataCache {

    public LdapStructureCache getCache(String server);
}
