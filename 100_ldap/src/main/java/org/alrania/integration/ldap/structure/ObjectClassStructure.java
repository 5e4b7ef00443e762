/*
 * An object class identified by OID and name, with the attributes it carries.
 */
package org.alrania.integration.ldap.structure;

import org.alrania.util.name.Nameable;

public interface ObjectClassStructure extends UniqueLdapEntity, Nameable {

    @Override
    NumericOid getOid();

    @Override
    String getName();

    LdapStructureAttribute[] getAttributes();
}
