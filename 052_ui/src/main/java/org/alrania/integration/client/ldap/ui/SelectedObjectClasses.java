package org.alrania.integration.client.ldap.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.LdapFunctors;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.lang.Arrays2;
import org.alrania.ui.wait.WaitService;

/**
 * The LDAP class definitions selected for an LDAP structure.
 */
public final class SelectedObjectClasses {

    private final LdapLocation ldapLocation;

    private final Map<NumericOid, ObjectClassDefinition> classes;

    /**
     * Constructs a new SelectedObjectClasses with the given class definitions. The class
     * definitions shall be unique per {@link NumericOid}.
     *
     * @param loc the LDAP location
     * @param classes the class definitions selected for the structure
     */
    public SelectedObjectClasses(LdapLocation loc, ObjectClassDefinition[] classes) {
        Preconditions.checkNotNull(loc, "loc");
        Preconditions.checkNotNull(classes, "classes");

        this.ldapLocation = loc;
        // The linked map keeps the order in which definitions were given. A repeated OID replaces
        // the earlier definition but keeps the first position.
        this.classes = Maps.newLinkedHashMap();
        for (ObjectClassDefinition cl : classes) {
            // A null element in the array fails here.
            this.classes.put(cl.getOid(), cl);
        }
    }

    /**
     * Returns the class definitions for the specified structure.
     * This method accesses the LDAP server synchronously.
     *
     * @param structure the structure for which to return the class definitions
     * @param cache LDAP structure server cache
     * @param waitService wait service for progress bar
     * @return the selected classes from the given structure
     */
    public static SelectedObjectClasses fromStructure(LdapStructure structure,
                                                      LdapStructureServerCache cache,
                                                      WaitService waitService) {
        LdapLocation loc = structure.getLdapLocation();
        // Only the structural object class OIDs are looked up.
        NumericOid[] oids = structure.getStructuralObjectClassOids();

        // Retrieve class definitions synchronously (allow cache)
        GetDefinitionsCallback callback = new GetDefinitionsCallback();
        ObjectClassDefinitionRetriever retriever = new ObjectClassDefinitionRetriever();
        retriever.setLdapCache(cache);
        // On a cache hit the callback has already fired by the time this returns. Otherwise
        // getClassDefinitions below blocks until the server job reports back.
        retriever.retrieveClassDefinitions(loc, oids, callback, true, waitService);
        ObjectClassDefinition[] classes = callback.getClassDefinitions();
        // Null means the request was cancelled, failed or interrupted. That is treated as no
        // classes.
        if (classes == null) {
            classes = new ObjectClassDefinition[0];
        }

        return new SelectedObjectClasses(loc, classes);
    }

    public LdapLocation getLdapLocation() {
        return ldapLocation;
    }

    /**
     * Returns the class definitions.
     */
    public ObjectClassDefinition[] getClassDefinitions() {
        // Each call returns a new array, in insertion order.
        return classes.values().toArray(new ObjectClassDefinition[classes.size()]);
    }

    /**
     * Returns the {@link NumericOid}s of the class definitions.
     */
    public NumericOid[] getClassDefinitionOids() {
        return classes.keySet().toArray(new NumericOid[classes.size()]);
    }

    /**
     * Returns these object classes wrapped as a new LDAP structure.
     */
    public LdapStructure asLdapStructure() {
        LdapStructureEntry[] entries = Arrays2.transform(
                getClassDefinitions(), LdapStructureEntry.class, LdapFunctors.CLASS_TO_ENTRY);
        LdapStructure structure = new LdapStructure(ldapLocation);
        structure.setClassEntries(entries);
        return structure;
    }

    /**
     * Checks if this object contains the specified class definition.
     */
    public boolean contains(ObjectClassDefinition entry) {
        // Membership is by OID only, so another definition object with the same OID counts as
        // contained.
        return classes.containsKey(entry.getOid());
    }

    /**
     * Returns the class definition for the given OID.
     */
    public ObjectClassDefinition getClassDefinition(NumericOid oid) {
        return classes.get(oid);
    }

    /**
     * Returns the amount of class definitions.
     *
     * @return the amount
     */
    public int size() {
        return classes.size();
    }

    private static final class GetDefinitionsCallback implements GetObjectClassesCallback {

        /**
         * A count of one means that whichever of retrieved, cancelled or caught fires first
         * releases the waiter.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        private ObjectClassDefinition[] classes;

        public ObjectClassDefinition[] getClassDefinitions() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // The interrupt flag is restored for the caller, and null signals that there is no
                // result.
                Thread.currentThread().interrupt();
                return null;
            }
            return classes;
        }

        @Override
        public void objectClassesRetrieved(ObjectClassDefinition[] classes) {
            // The field is written before countDown, so the thread returning from await sees the
            // value.
            this.classes = classes;
            latch.countDown();
        }

        @Override
        public void cancelled() {
            latch.countDown();
        }

        @Override
        public void caught(Throwable ex) {
            latch.countDown();
        }
    }
}
