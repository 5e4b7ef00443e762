package org.alrania.integration.client.ldap.ui;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.mapping.serverapi.ldap.GetLdapStructuresCallback;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.client.cache.LdapStructureCache;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

/**
 * Retrieves class structures for given class definitions.
 * <p>
 * The class structures can be filtered by local cache. If a filtered
 * retrieval request is made, the requested class structures are returned
 * from the cache without server call if they are available there. If any of them are
 * unavailable, all of the requested structures are then retrieved from the server.
 */
public final class ObjectClassStructureRetriever {

    private LdapStructureServerCache ldapCache;

    public void setLdapCache(LdapStructureServerCache ldapCache) {
        this.ldapCache = ldapCache;
    }

    /**
     * Retrieves the specified class structures from the source system. If
     * filtering is enabled, an attempt is made to satisfy the request using
     * structures from the cache.
     *
     * @param structure the LDAP structure whose class structures to retrieve which
     *                  defines the selected classes in the UI
     * @param callback the callback to return the results to
     * @param filter whether to filter by local cache if possible
     * @param waitService wait service for progress bar
     */
    public void retrieveStructures(LdapStructure structure, GetLdapStructuresCallback callback,
                                   boolean filter, WaitService waitService) {

        // The OIDs and location are taken from the structure. The actual lookup happens in the
        // overload below.
        retrieveStructures(structure.getObjectClassOids(), structure.getLdapLocation(),
                callback, filter, waitService);
    }

    /**
     * Retrieves the specified class structures from the source system. If
     * filtering is enabled, an attempt is made to satisfy the request using
     * structures from the cache.
     *
     * @param oids matching class structures to retrieve
     * @param callback the callback to return the results to
     * @param filter whether to filter by local cache if possible
     * @param waitService wait service for progress bar
     */
    public void retrieveStructures(NumericOid[] oids, LdapLocation location,
                                   GetLdapStructuresCallback callback, boolean filter,
            WaitService waitService) {

        // The cache is used only when filtering is requested and a cache has been set.
        if (filter && ldapCache != null && checkCache(oids, location, callback)) {
            return;
        }
        askServer(oids, location, callback, waitService);
    }

    /**
     * Returns the object class structures from the cache, if possible.
     *
     * @return whether request was satisfied by the cache
     */
    private boolean checkCache(NumericOid[] oids, LdapLocation loc, GetLdapStructuresCallback callback) {
        LdapStructureCache cache = ldapCache.getCache(loc.getServer());
        List<ObjectClassStructure> list = new ArrayList<ObjectClassStructure>();
        // The loop stops at the first missing structure and discards the partial list, so all OIDs
        // are then fetched from the server. An empty OID array is an immediate hit with an empty
        // result.
        for (NumericOid oid : oids) {
            ObjectClassStructure classStructure = cache.getClassStructure(oid);
            if (classStructure == null) {
                return false;
            }
            list.add(classStructure);
        }

        // The result order matches the order of the requested OIDs.
        callback.structuresRetrieved(list.toArray(new ObjectClassStructure[list.size()]));
        return true;
    }

    private void askServer(NumericOid[] oids, LdapLocation loc,
                               GetLdapStructuresCallback callback, WaitService waitService) {

        // The wait starts before the job is submitted, and its lock is handed to the job.
        WaitLock waitLock = waitService.startWait();
        new GetClassStructuresServerCallJob(oids, loc, callback, waitLock).submit();
    }
}
