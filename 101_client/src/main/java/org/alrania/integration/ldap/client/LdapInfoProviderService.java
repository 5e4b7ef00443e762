/*
 * Fetches LDAP object class definitions and class structures for an LDAP location through a
 * server-call proxy, and writes each successful result into the local structure cache for that
 * location's server. Each public request does three things: it builds a parameter object that
 * reads from the location on demand, wraps the caller's callback in a private adapter, and packs
 * the provider call into a Runnable. The Runnable runs on the calling thread when synchronous is
 * true; otherwise it is handed to the application worker for parallel execution. An Exception
 * thrown directly by the provider call is passed to the callback's caught method instead of
 * propagating.
 */
package org.alrania.integration.ldap.client;

import org.alrania.application.Application;
import org.alrania.integration.client.mapping.serverapi.ldap.GetLdapStructuresCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapClassSearchParameters;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapInfoProvider;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapStructureSearchParameters;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.LdapConnectionParameters;
import org.alrania.integration.ldap.client.cache.LdapLocationStructureCacheAccessor;
import org.alrania.integration.ldap.client.cache.LdapStructureCache;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;

public final class LdapInfoProviderService {

    /**
     * Obtained once in the constructor and shared by every task this instance creates.
     */
    private final LdapInfoProvider provider;


    /**
     * Needs the IntegrationServer singleton to be available when the service is constructed.
     */
    public LdapInfoProviderService() {
        IntegrationServer server;
        server = IntegrationServer.getInstance();
        provider = server.getServerCall(LdapInfoProvider.class);
    }

    /**
     * When synchronous is false this returns as soon as the task is submitted, so the callback
     * runs later on a worker thread.
     */
    public void getObjectClassDefinitions(
        LdapLocation ldapLoc,
        GetObjectClassesCallback callback,
        boolean synchronous) {

        Runnable task;
        task = createGetClassDefinitionsTask(ldapLoc, callback);
        execute(task, synchronous);
    }

    /**
     * The classes array is handed to the provider as given, through the search parameters.
     */
    public void getStructures(
        LdapLocation ldapLoc,
        NumericOid[] classes,
        GetLdapStructuresCallback callback,
        boolean synchronous) {

        Runnable task;
        task = createGetStructuresTask(ldapLoc, classes, callback);
        execute(task, synchronous);
    }

    // Called by anonymous classes
    private static IntegrationEntityId getSourceOrTargetIdImpl(LdapLocation ldapLoc) {
        IntegrationEntityId id;
        id = ldapLoc.getSourceId();
        if(id == null) id = ldapLoc.getTargetId();
        return id;
    }

    /**
     * In synchronous mode the task runs on the caller's thread. The task catches only Exception,
     * so an Error thrown inside it reaches the caller directly.
     */
    private static void execute(Runnable task, boolean synchronous) {
        if(synchronous) {
            task.run();
        }
        else {
            Application.getWorker().submitForParallel(task);
        }
    }

    private Runnable createGetClassDefinitionsTask(
        final LdapLocation ldapLoc,
        final GetObjectClassesCallback callback) {

        final LdapClassSearchParameters searchParams;
        // Connection parameters and the id are read from ldapLoc each time the provider asks for
        // them, not when the task is created. Obsolete and abstract classes are always excluded.
        searchParams = new LdapClassSearchParameters() {

            public IntegrationEntityId getSourceOrTargetId() {
                return getSourceOrTargetIdImpl(ldapLoc);
            }

            public LdapConnectionParameters getConnectionParameters() {
                return ldapLoc.getConnectionParameters();
            }

            public String getSearchString() {
                return "";
            }

            public boolean skipObsoleteClasses() {
                return true;
            }

            public boolean skipAbstractClasses() {
                return true;
            }
        };

        return new Runnable() {

            public void run() {
                GetObjectClassesCallback wrappedCallback;
                // A fresh wrapper is created on each run, so the cache update on success targets
                // this location's server.
                wrappedCallback = new GetObjectClassesCallbackImpl(ldapLoc, callback);
                try {
                    provider.getObjectClasses(searchParams, wrappedCallback);
                }
                catch (Exception caught) {
                    wrappedCallback.caught(caught);
                }
            }
        };
    }

    private Runnable createGetStructuresTask(
        final LdapLocation ldapLoc,
        final NumericOid[] classes,
        final GetLdapStructuresCallback callback) {

        final LdapStructureSearchParameters searchParams;
        // Only the listed classes are requested, and obsolete attributes are always excluded.
        searchParams = new LdapStructureSearchParameters() {

            public IntegrationEntityId getSourceOrTargetId() {
                return getSourceOrTargetIdImpl(ldapLoc);
            }

            public LdapConnectionParameters getConnectionParameters() {
                return ldapLoc.getConnectionParameters();
            }

            public NumericOid[] getObjectClasses() {
                return classes;
            }

            public boolean skipObsoleteAttributes() {
                return true;
            }
        };

        return new Runnable() {

            public void run() {
                GetLdapStructuresCallback wrappedCallback;
                wrappedCallback = new GetLdapStructuresCallbackImpl(ldapLoc, callback);
                try {
                    provider.getLdapStructures(searchParams, wrappedCallback);
                }
                catch (Exception caught) {
                    wrappedCallback.caught(caught);
                }
            }
        };
    }

    /**
     * Forwards every callback event unchanged. On success it also stores the retrieved definitions
     * in the location's structure cache.
     */
    private static final class GetObjectClassesCallbackImpl
        implements GetObjectClassesCallback {

        private final LdapLocation ldapLoc;
        private final GetObjectClassesCallback externalCallback;

        public GetObjectClassesCallbackImpl(
            LdapLocation ldapLoc,
            GetObjectClassesCallback callback) {

            this.ldapLoc = ldapLoc;
            externalCallback = callback;
        }

        public void objectClassesRetrieved(ObjectClassDefinition[] data) {
            // The finally block means the cache is updated even if the external callback throws.
            // The callback's exception still propagates afterwards, unless updateCache throws and
            // replaces it.
            try {
                externalCallback.objectClassesRetrieved(data);
            }
            finally {
                updateCache(data);
            }
        }

        public void cancelled() {
            externalCallback.cancelled();
        }

        public void caught(Throwable caught) {
            externalCallback.caught(caught);
        }

        /**
         * The cache is chosen by the location's server through LdapLocationStructureCacheAccessor.
         * Storing definitions there also rebuilds that cache's OID-to-name mapping.
         */
        private void updateCache(ObjectClassDefinition[] defs) {
            LdapStructureCache cache;
            cache = LdapLocationStructureCacheAccessor.getCache(ldapLoc);
            cache.storeObjectClasses(defs);
        }
    }

    /**
     * Structure counterpart of GetObjectClassesCallbackImpl: it forwards all events and caches
     * structures on success.
     */
    private static final class GetLdapStructuresCallbackImpl
        implements GetLdapStructuresCallback {

        private final LdapLocation ldapLoc;
        private final GetLdapStructuresCallback externalCallback;

        public GetLdapStructuresCallbackImpl(
            LdapLocation ldapLoc,
            GetLdapStructuresCallback callback) {

            this.ldapLoc = ldapLoc;
            externalCallback = callback;
        }

        public void structuresRetrieved(ObjectClassStructure[] data) {
            // As with the class definitions, the finally block keeps the cache update from being
            // skipped when the external callback throws.
            try {
                externalCallback.structuresRetrieved(data);
            }
            finally {
                updateCache(data);
            }
        }

        public void cancelled() {
            externalCallback.cancelled();
        }

        public void caught(Throwable caught) {
            externalCallback.caught(caught);
        }

        /**
         * Null entries in structs are skipped by the file cache.
         */
        private void updateCache(ObjectClassStructure[] structs) {
            LdapStructureCache cache;
            cache = LdapLocationStructureCacheAccessor.getCache(ldapLoc);
            cache.storeClassStructures(structs);
        }
    }
}
