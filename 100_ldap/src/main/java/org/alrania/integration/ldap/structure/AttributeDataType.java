/*
 * Gives each data type constant the text that toString returns: STRING gives "String" and UNKNOWN
 * gives "Unknown".
 */
package org.alrania.integration.ldap.structure;

/**
 * The data type of an attribute's values. Stored by constant name; the string form is the value
 * type that the attribute's structure nodes carry.
 */
public enum AttributeDataType
{
    STRING("String"),
    UNKNOWN("Unknown");

    private final String valueType;

    private AttributeDataType(String valueType)
    {
        this.valueType = valueType;
    }

    @Override
    public String toString()
    {
        return valueType;
    }
}
