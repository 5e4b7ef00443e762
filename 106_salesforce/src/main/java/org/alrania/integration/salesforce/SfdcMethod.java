/*
 * Salesforce API operations, with their SOAP method names, display names and response element
 * names.
 */
package org.alrania.integration.salesforce;

import org.apache.commons.lang.StringUtils;

public enum SfdcMethod
{
    LOGIN,
    LOGOUT,
    QUERY,
    QUERY_ALL,
    UPSERT,
    CREATE,
    UPDATE,
    DELETE,
    HARD_DELETE,
    BULK_LOAD;

    public String getMethodName()
    {
        // Only QUERY_ALL needs camel case; the other names are just lowercased, so HARD_DELETE
        // gives "hard_delete".
        if (this == QUERY_ALL)
        {
            return "queryAll";
        }
        else
        {
            return name().toLowerCase();
        }
    }

    public String getDisplayName()
    {
        switch (this)
        {
        case QUERY_ALL:
            return "Query All";
        case CREATE:
            return "Insert";
        case HARD_DELETE:
            return "Hard Delete";
        case BULK_LOAD:
            return "Bulk Load";
        }

        // The remaining constants are lowercased and then capitalized; for example, UPSERT gives
        // "Upsert".
        return StringUtils.capitalize(name().toLowerCase());
    }

    public String getResponseElementName()
    {
        // For example, QUERY gives "queryResponse".
        return getMethodName() + "Response";
    }

    public static SfdcMethod fromMethodName(final String name)
    {
        // Reverses getMethodName with a case-sensitive match, so "queryAll" finds QUERY_ALL, while
        // "QUERYALL" throws IllegalArgumentException.
        for (SfdcMethod method : values())
        {
            if (method.getMethodName().equals(name))
            {
                return method;
            }
        }

        throw new IllegalArgumentException("Unknown method: " + name);
    }

    public boolean usesSoap()
    {
        return this != BULK_LOAD;
    }

    public boolean supportsForeignKeys()
    {
        return this == UPSERT || this == UPDATE || this == CREATE;
    }
}
