/*
 * Receives the outcome of a query test: a query result, a Salesforce error, or the reason a query
 * is not supported.
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.query.QueryResult;

public interface QueryResultHandler
{
    public void reportResult( QueryResult result );

    public void handleError( SalesforceException e );

    public void reportUnsupportedQuery( String message );
}
