/*
 * Says whether an attribute holds a single value or many values.
 */
package org.alrania.integration.ldap.structure;

public enum AttributeCardinality
{
    ONE,
    MANY;
}
