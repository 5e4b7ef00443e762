/*
 * Read-only view of an LDAP attribute definition: its identity (OID and name), its texts, its
 * syntax, whether it is required, its cardinality and whether it is read-only.
 */
package org.alrania.integration.ldap.structure;

import org.alrania.util.name.Nameable;

/**
 * LDAP attribute model class.
 */
public interface LdapStructureAttribute extends UniqueLdapEntity, Nameable
{
    @Override
    NumericOid getOid();

    @Override
    String getName();
    String getDescription();
    String getUsageDescription();
    AttributeSyntaxInfo getSyntaxInfo();
    AttributeUse getUse();
    AttributeCardinality getCardinality();
    boolean isReadOnly();
}
