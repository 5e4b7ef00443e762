/*
 * Removes pool entries by org key, either unconditionally or only when the entry matches.
 */
package org.alrania.integration.salesforce;

public interface Pool {
    void removeIfSame(OrgIdentifier key, SalesforceConnection connection);
    void remove(OrgIdentifier key);
}
