/*
 * Describes an attribute's LDAP syntax by its OID, description and data type.
 */
package org.alrania.integration.ldap.structure;

public interface AttributeSyntaxInfo
{
    String getOid();
    String getDescription();
    AttributeDataType getDataType();
}
