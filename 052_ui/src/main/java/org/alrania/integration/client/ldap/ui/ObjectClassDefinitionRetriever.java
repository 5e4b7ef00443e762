package org.alrania.integration.client.ldap.ui;

import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.client.cache.LdapStructureCache;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.LdapUtils;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.UniqueLdapEntity;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

/**
 * Retrieves object class definitions from the source system.
 * <p>
 * Object class definitions can be retrieved either for a whole location
 * (i.e. all object classes) or for a subset of object classes denoted by
 * its object identifiers (OID's).
 * <p>
 * Moreover, class definitions can be filtered by local cache. If a filtered
 * retrieval request is made, the requested class definitions are returned
 * from the cache without server call if they are available there. If any of them are
 * unavailable, all of the requested definitions are then retrieved from the server.
 */
public final class ObjectClassDefinitionRetriever {

    private LdapStructureServerCache ldapCache;

    public void setLdapCache(LdapStructureServerCache ldapCache) {
        this.ldapCache = ldapCache;
    }

    /**
     * Retrieves the class definitions from the specified location.
     * 
     * @param loc the location whose class definitions to retrieve
     * @param callback the callback to return the results to
     * @param filter whether to filter by local cache if possible
     * @param waitService wait service for progress bar
     */
    public void retrieveClassDefinitions(LdapLocation loc, GetObjectClassesCallback callback,
                                         boolean filter, WaitService waitService) {

        // The cache is used only when filtering is requested and a cache has been set. Otherwise
        // the server is always asked.
        if (filter && ldapCache != null && checkCache(loc, callback)) {
            return;
        }
        askServer(loc, callback, waitService);
    }

    /**
     * Retrieves the specified class definitions from the source system. If
     * filtering is enabled, an attempt is made to satisfy the request using
     * definitions from the cache.
     * 
     * @param loc the location whose class definitions to retrieve
     * @param oids the class OID's, which is an array of class definition
     *             identifiers
     * @param callback the callback to return the results to
     * @param filter whether to filter by local cache if possible
     * @param waitService wait service for progress bar
     */
    public void retrieveClassDefinitions(LdapLocation loc, NumericOid[] oids,
                                         GetObjectClassesCallback callback, boolean filter,
            WaitService waitService) {

        if (filter && ldapCache != null && checkCache(loc, oids, callback)) {
            return;
        }
        // Server results are wrapped so the caller gets definitions in the order of the requested
        // OIDs.
        askServer(loc, new FilteredCallback(oids, callback), waitService);
    }

    /**
     * Returns the object class definitions from the cache, if possible.
     *
     * @return whether request was satisfied by the cache
     */
    private boolean checkCache(LdapLocation loc, GetObjectClassesCallback callback) {
        LdapStructureCache cache = ldapCache.getCache(loc.getServer());
        ObjectClassDefinition[] classes = cache.getObjectClasses();
        // An empty cache counts as a miss, and the whole set is fetched from the server.
        if (classes.length > 0) {
            callback.objectClassesRetrieved(classes);
            return true;
        }
        return false;
    }

    /**
     * Returns the object class definitions from the cache, if possible.
     *
     * @return whether request was satisfied by the cache
     */
    private boolean checkCache(LdapLocation loc, NumericOid[] oids, GetObjectClassesCallback callback) {
        LdapStructureCache cache = ldapCache.getCache(loc.getServer());
        ObjectClassDefinition[] classes = cache.getObjectClasses(oids);
        // This is a hit only if every requested OID resolved: the counts match and no slot is
        // null. For example, 3 OIDs with a cache result of [a, null, c] is a miss, and all 3 go to
        // the server.
        boolean allResults = (classes.length == oids.length) && !ArrayUtils.contains(classes, null);
        if (allResults) {
            callback.objectClassesRetrieved(classes);
        }
        return allResults;
    }

    private void askServer(LdapLocation loc, GetObjectClassesCallback callback, WaitService waitService) {
        // The wait starts before the job is submitted, and its lock is handed to the job.
        WaitLock waitLock = waitService.startWait();
        new GetClassDefinitionsServerCallJob(loc, callback, waitLock).submit();
    }

    private static final class FilteredCallback implements GetObjectClassesCallback {

        private final NumericOid[] requestedOids;
        private final GetObjectClassesCallback external;

        public FilteredCallback(NumericOid[] requestedOids, GetObjectClassesCallback external) {
            this.requestedOids = requestedOids;
            this.external = external;
        }

        @Override
        public void objectClassesRetrieved(ObjectClassDefinition[] classes) {
            // Set the results in order and map them by oid
            ObjectClassDefinition[] results = new ObjectClassDefinition[requestedOids.length];
            // The results array has one slot per requested OID, in request order. An OID missing
            // from the server response leaves its slot null. For example, a request for [x, y]
            // where only y comes back gives [null, y].
            Map<NumericOid, ? extends UniqueLdapEntity> map = LdapUtils.toMap(classes);

            for (int i = 0; i < results.length; i++) {
                // The cast relies on the map built from class definitions holding only class
                // definitions.
                results[i] = (ObjectClassDefinition) map.get(requestedOids[i]);
            }
            external.objectClassesRetrieved(results);
        }

        @Override
        public void cancelled() {
            // Cancellation and errors are passed to the caller unchanged. No reordering applies to
            // them.
            external.cancelled();
        }

        @Override
        public void caught(Throwable ex) {
            external.caught(ex);
        }
    }
}
