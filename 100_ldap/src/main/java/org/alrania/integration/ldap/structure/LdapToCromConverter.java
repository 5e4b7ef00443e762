/*
 * Converts an entry node to a CROM model, keeping attributes accepted by the filter and ordering
 * them by the set comparator.
 */
package org.alrania.integration.ldap.structure;

import java.util.Comparator;

import org.alrania.integration.structure.crom.CROM;

public interface LdapToCromConverter
{
    CROM toCrom(LdapStructureEntryNode entry, AttributeFilter filter);
    void setAttributeOrder(Comparator<LdapStructureAttribute> order);
}
