/*
 * Three key kinds, each paired with the integer that the deploy mappings file uses in its Type
 * attribute.
 */
package org.alrania.integration.server.implementation.webservice.impl.common.property_keys;

public enum ServerPropertyKeyType
{
    STANDARD(0), EXTENDED(1), EXTENDED_WILDCARD(2);

    private int type;

    private ServerPropertyKeyType(int type)
    {
        this.type = type;
    }

    public int toInt()
    {
        return type;
    }

    /**
     * toInt and fromInt round-trip 0 to 2; any other value, such as 5, maps to STANDARD.
     */
    static ServerPropertyKeyType fromInt(int value)
    {
        switch (value) {
        case 0:
            return STANDARD;
        case 1:
            return EXTENDED;
        case 2:
            return EXTENDED_WILDCARD;
        default:
            return STANDARD;
        }
    }
}
