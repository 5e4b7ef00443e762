/*
 * Fetches the structures of a selected set of object classes from the server and hands them to a
 * receiver, keyed by OID, alongside the original selection. The cache and wait service are fixed
 * at construction, and each refresh call creates its own retriever. Only a successful retrieval
 * reaches the receiver: on cancellation or failure it is never called, so callers must not rely on
 * getting an answer.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import org.alrania.integration.client.ldap.ui.ObjectClassStructureRetriever;
import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.client.ldap.ui.SelectedObjectStructures;
import org.alrania.integration.client.mapping.serverapi.ldap.GetLdapStructuresCallback;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

final class StructureCacheRefresher {
    private final LdapStructureServerCache ldapCache;
    private final WaitService waitService;

    public StructureCacheRefresher(LdapStructureServerCache ldapCache, WaitService waitService) {
        this.ldapCache = ldapCache;
        this.waitService = waitService;
    }

    public void refresh(final SelectedObjectClasses classes, final Receiver<SelectedObjectStructures> resultHandler) {
        GetLdapStructuresCallback callback = new GetLdapStructuresCallback() {
            @Override
            public void structuresRetrieved(ObjectClassStructure[] structures) {
                // The result wraps the same selection that was asked for, and each returned
                // structure is added under its own OID.
                SelectedObjectStructures structs = new SelectedObjectStructures(classes);
                for (ObjectClassStructure struct : structures) {
                    structs.addStructure(struct.getOid(), struct);
                }
                resultHandler.handle(structs);
            }

            @Override
            public void cancelled() {
                // Ignore
            }

            @Override
            public void caught(Throwable ignored) {
                // Ignore
            }
        };
        ObjectClassStructureRetriever retriever = new ObjectClassStructureRetriever();
        retriever.setLdapCache(ldapCache);
        // The OIDs and the LDAP location both come from the same selection object, so the query
        // matches what the result wraps.
        retriever.retrieveStructures(classes.getClassDefinitionOids(), classes.getLdapLocation(),
                callback, false, waitService);
    }
}
