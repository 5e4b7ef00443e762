/*
 * Wraps an ObjectClassStructure as a Persistable, using the OID text as its id. It writes the oid
 * and name, then each attribute. PersistableObjectClassStructureFactory reads this form back.
 */
package org.alrania.integration.ldap.structure;

import org.alrania.util.persist.Persistable;
import org.alrania.util.persist.Persistor;

class PersistableObjectClassStructure implements Persistable {

    private final ObjectClassStructure structure;

    PersistableObjectClassStructure(final ObjectClassStructure structure) {
        this.structure = structure;
    }

    ObjectClassStructure getStructure() {
        return structure;
    }

    @Override
    public String getId() {
        return structure.getOid().toString();
    }

    @Override
    public void save(final Persistor persistor) {
        persistor.putString("oid", structure.getOid().toString());
        persistor.putString("name", structure.getName());
        final LdapStructureAttribute[] attributes = structure.getAttributes();
        // Attributes are written in getAttributes order. The factory restores them from children
        // named "attribute".
        for (final LdapStructureAttribute attribute : attributes) {
            LdapStructureAttributePersistor.write(attribute, persistor);
        }
    }
}
