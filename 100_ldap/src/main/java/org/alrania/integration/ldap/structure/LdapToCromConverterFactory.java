/*
 * Creates converters for source or target structures and hides which implementation class is used.
 */
package org.alrania.integration.ldap.structure;

public final class LdapToCromConverterFactory
{
    public static LdapToCromConverter newSourceStructureConverter()
    {
        return LdapToCromConverterImpl.newSourceStructureConverter();
    }

    public static LdapToCromConverter newTargetStructureConverter()
    {
        return LdapToCromConverterImpl.newTargetStructureConverter();
    }

    private LdapToCromConverterFactory()
    {
    }
}
