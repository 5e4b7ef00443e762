/*
 * Class kinds read from a JNDI attribute set.
 */
package org.alrania.integration.ldap.structure;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.alrania.util.jndi.JndiUtils;

public enum ObjectClassType {

    ABSTRACT, STRUCTURAL, AUXILIARY;

    public static ObjectClassType fromAttributes(final Attributes attributes) throws NamingException {
        // Checks ABSTRACT, STRUCTURAL, then AUXILIARY, each as an attribute named after the
        // constant with default "false". The first whose value is exactly "true" wins, so ABSTRACT
        // beats AUXILIARY when both are "true". If none is "true", the result is STRUCTURAL.
        for (final ObjectClassType type : values()) {
            if ("true".equals(JndiUtils.getSingleStringAttributeValue(attributes, type.name(), "false"))) {
                return type;
            }
        }
        return STRUCTURAL;
    }
}
