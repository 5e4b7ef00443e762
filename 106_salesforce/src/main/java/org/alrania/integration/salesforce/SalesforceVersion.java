/*
 * Supported Salesforce API versions, each with an id string, a WSDL resource name derived from
 * that id, and lookup by id.
 */
package org.alrania.integration.salesforce;

import org.alrania.system.ArgCheck;

public enum SalesforceVersion
{
    V_23("23.0"),
    V_24("24.0"),
    V_28("28.0"),
    V_29("29.0");

    private final String id;

    SalesforceVersion(String id)
    {
        this.id = ArgCheck.checkNotEmpty(id);
    }

    public String getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return "Salesforce API version " + id;
    }

    /**
     * Takes the first two characters as the major version, so every id needs a two-digit major.
     * Example: "29.0" gives "alrania.salesforce.partner.29.wsdl".
     */
    public String getWsdlName()
    {
        String majorVersion = id.substring(0, 2);
        return "alrania.salesforce.partner." + majorVersion + ".wsdl";
    }

    public static SalesforceVersion fromId(String id)
    {
        // The bare major "23" is accepted as well as "23.0". Other versions need their full id,
        // such as "29.0", and anything else throws IllegalArgumentException.
        if ("23".equals(id))
        {
            return V_23;
        }

        for (SalesforceVersion version : values())
        {
            if (version.id.equals(id))
            {
                return version;
            }
        }

        throw new IllegalArgumentException("Unknown version ID: " + id);
    }

    /**
     * The default is the newest listed version.
     */
    public static final SalesforceVersion DEFAULT_VERSION = V_29;
}
