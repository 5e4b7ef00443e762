/*
 * Rebuilds a saved structure: it reads oid and name, loads each "attribute" child through
 * LdapStructureAttributePersistor, and feeds everything into a new builder.
 */
package org.alrania.integration.ldap.structure;

import org.alrania.util.persist.PersistableFactory;
import org.alrania.util.persist.Persistor;

class PersistableObjectClassStructureFactory implements PersistableFactory<PersistableObjectClassStructure> {

    @Override
    public PersistableObjectClassStructure restore(final Persistor persistor) {
        final ObjectClassStructureBuilder builder = new ObjectClassStructureBuilder();
        final String oidString = persistor.getString("oid");
        // A blank stored oid fails in NumericOid with IllegalArgumentException.
        builder.setOid(new NumericOid(oidString));
        builder.setName(persistor.getString("name"));
        // Children are added in order, and for a repeated attribute name the builder keeps the
        // last one read.
        for (final Persistor attributePersistor : persistor.getChildren("attribute")) {
            loadAttribute(attributePersistor, builder);
        }
        // The OID is already set, so getStructure does not throw IllegalStateException here.
        return new PersistableObjectClassStructure(builder.getStructure());
    }

    private void loadAttribute(final Persistor persistor, final ObjectClassStructureBuilder builder) {
        final LdapStructureAttribute attribute = LdapStructureAttributePersistor.read(persistor);
        builder.addAttribute(attribute);
    }
}
