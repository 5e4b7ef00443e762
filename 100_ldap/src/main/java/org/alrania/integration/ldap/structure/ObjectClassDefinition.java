/*
 * Read-only description of an LDAP object class: OID, name, description, class type and obsolete
 * flag.
 */
package org.alrania.integration.ldap.structure;

import org.alrania.util.name.Nameable;

public interface ObjectClassDefinition extends UniqueLdapEntity, Nameable {

    @Override
    NumericOid getOid();

    @Override
    String getName();

    String getDescription();

    ObjectClassType getType();

    boolean isObsolete();

    @Override
    boolean equals(Object obj);
}
