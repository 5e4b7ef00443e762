/*
 * Contract for one server's store of LDAP object class definitions, OID-to-name lookups and
 * per-class structures.
 */
package org.alrania.integration.ldap.client.cache;

import org.alrania.application.cache.DataCache;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;

public interface LdapStructureCache extends DataCache {

    /**
     * Used as the DataCache id and as the name of the root folder under which
     * LdapStructureServerCacheImpl keeps per-server folders.
     */
    String ID =
        "org.alrania.integration.client.component.ldap.cache.LdapStructureCache";

    ObjectClassDefinition[] getObjectClasses();
    /**
     * The file implementation returns an array as long as oids, with null in the slots whose OID
     * is not stored.
     */
    ObjectClassDefinition[] getObjectClasses(NumericOid[] oids);
    void storeObjectClasses(ObjectClassDefinition[] typeDef);

    String getObjectClassName(NumericOid classOid);

    ObjectClassStructure getClassStructure(NumericOid classOid);
    void storeClassStructures(ObjectClassStructure[] structs);
}
