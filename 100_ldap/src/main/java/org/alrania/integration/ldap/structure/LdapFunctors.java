/*
 * Guava functions for converting between OID strings, object class definitions and structure
 * entries, for example when transforming collections.
 */
package org.alrania.integration.ldap.structure;

import com.google.common.base.Function;

public final class LdapFunctors
{
    public static final Function<String, NumericOid> STRING_TO_OID = new Function<String, NumericOid>()
    {
        @Override
        public NumericOid apply(String oid)
        {
            // Each call parses the string into a new OID object.
            return new NumericOid(oid);
        }
    };

    public static final Function<ObjectClassDefinition, NumericOid> CLASS_TO_OID = new Function<ObjectClassDefinition, NumericOid>()
    {
        @Override
        public NumericOid apply(ObjectClassDefinition ocd)
        {
            return ocd.getOid();
        }
    };
    
    public static final Function<ObjectClassDefinition, LdapStructureEntry> CLASS_TO_ENTRY = new Function<ObjectClassDefinition, LdapStructureEntry>()
    {
        @Override
        public LdapStructureEntry apply(ObjectClassDefinition ocd)
        {
            // The entry gets only the class OID. Its attribute names are null, its auxiliary class
            // list is empty and it has no extended attributes.
            return new LdapStructureEntry(ocd.getOid());
        }
    };

    private LdapFunctors()
    {
    }
}
