/*
 * Turns a map from class OID to auxiliary-class OIDs into a map from the same keys to
 * ObjectClassStructure arrays. It looks up each array through an ObjectClassStructureRetriever
 * bound to the location and cache given at construction. translate logs when run on the Swing
 * event thread. Each lookup returns whatever the callback has collected once retrieveStructures
 * returns.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.integration.client.ldap.ui.DefaultClassStructureRetrieverCallback;
import org.alrania.integration.client.ldap.ui.ObjectClassStructureRetriever;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.ui.wait.WaitService;

/**
 * Conversion between raw form and cached data.
 */
final class AuxClassInfoTranslator
{
    private final LdapLocation ldapLocation;
    private final LdapStructureServerCache ldapCache;

    public AuxClassInfoTranslator(LdapLocation ldapLocation, LdapStructureServerCache ldapCache)
    {
        this.ldapLocation = ldapLocation;
        this.ldapCache = ldapCache;
    }

    public Map<NumericOid, ObjectClassStructure[]> translate(Map<NumericOid, NumericOid[]> rawMap)
    {
        ApplicationUiUtils.logIfOnEDT(getClass(), "translate");

        // The result has one entry per input key, with each value resolved by its own toStructure
        // call.
        Map<NumericOid, ObjectClassStructure[]> structs = Maps.newHashMap();

        for (Map.Entry<NumericOid, NumericOid[]> entry : rawMap.entrySet())
        {
            ObjectClassStructure[] pack = toStructure(entry.getValue());
            structs.put(entry.getKey(), pack);
        }

        return structs;
    }

    public ObjectClassStructure[] toStructure(NumericOid[] oids)
    {
        // A fresh retriever and callback per call keep the results of different OID arrays apart.
        ObjectClassStructureRetriever retriever = new ObjectClassStructureRetriever();
        retriever.setLdapCache(ldapCache);

        DefaultClassStructureRetrieverCallback cb = new DefaultClassStructureRetrieverCallback();
        retriever.retrieveStructures(oids, ldapLocation, cb, true, WaitService.NONE);

        return cb.getStructures();
    }
}
