/*
 * Checks an org's credentials by opening a fresh connection, then reports success or the error as
 * a ConnectionResult.
 */
package org.alrania.integration.salesforce;

public final class SalesforceConnectionTester
{
    private final SalesforceConnectionFactory connectionFactory;

    public SalesforceConnectionTester(SalesforceConnectionFactory connectionFactory)
    {
        this.connectionFactory = connectionFactory;
    }

    public ConnectionResult testConnection(OrgIdentifier key)
    {
        // Incomplete credentials are rejected before any connection is created.
        if (key.isIncomplete())
        {
            return ConnectionResult.error(ErrorCode.INCOMPLETE_CREDENTIALS, "Incomplete credentials.");
        }

        SalesforceConnection connection = connectionFactory.newConnection(key);
        try
        {
            connection.open();
            return ConnectionResult.success();
        }
        catch (SalesforceException ex)
        {
            return ConnectionResult.error(ex);
        }
        finally
        {
            // Runs after success and failure alike, so the test connection is closed either way.
            connection.close();
        }
    }
}
