package org.alrania.integration.ldap.structure;

/**
 * Filter can be used to accept or refuse LDAP attributes.
 */
public interface AttributeFilter
{
    boolean test(LdapStructureEntry entry, LdapStructureAttribute attr);
    
    /**
     * Ignores both arguments and accepts every attribute.
     */
    AttributeFilter ACCEPTS_ALL = new AttributeFilter()
    {
        @Override
        public boolean test(LdapStructureEntry parent, LdapStructureAttribute attr)
        {
            return true;
        }
    };
}
