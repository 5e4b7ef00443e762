/*
 * Names of the session variables that hold a Salesforce session ID and service URL.
 */
package org.alrania.integration.salesforce;

public final class SalesforceSessionVariables
{
    public static final String SESSION_ID = "__Salesforce.SessionID";

    public static final String SERVICE_URL = "__Salesforce.ServiceURL";

    public static final String getSessionId(String suffix)
    {
        // Adds a dot and the suffix; for example, "x" gives "__Salesforce.SessionID.x".
        return SESSION_ID + '.' + suffix;
    }

    private SalesforceSessionVariables()
    {
    }
}
