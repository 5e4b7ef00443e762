package com.alrania.integration.client.ui.sfdc.page.soql;

import org.alrania.integration.salesforce.parser.ParsedQuery;

/**
 * Represents a policy that, when applied to a future query string,
 * will determine if that query string is acceptable.  
 * This is used in the {@link EditSoqlController}
 */
public interface SoqlChangePolicy {
 
    /**
     * Verifies that a proposed new query is acceptable to this policy.
     * If the change is not acceptable, the appropriate exception is thrown.
     * 
     * @param queryInfo the proposed new query
     * @throws EditSoqlException if change not acceptable
     */
    public void verifyChange(ParsedQuery queryInfo) throws EditSoqlException;
}
