/*
 * Creates a connection for the given org key; callers open it themselves, as
 * SalesforceConnectionTester does.
 */
package org.alrania.integration.salesforce;

public interface SalesforceConnectionFactory
{
    SalesforceConnection newConnection(OrgIdentifier key);
}
