/*
 * A named tree node that wraps a structure entry together with its attributes and the subset of
 * them that is selected.
 */
package org.alrania.integration.ldap.structure;

import java.util.List;

import org.alrania.util.name.Nameable;

public interface LdapStructureEntryNode extends Nameable
{
    LdapStructureEntry getEntry();
    
    @Override
    String getName();
    List<LdapStructureAttribute> getAttributes();
    List<LdapStructureAttribute> getSelectedAttributes();
}
