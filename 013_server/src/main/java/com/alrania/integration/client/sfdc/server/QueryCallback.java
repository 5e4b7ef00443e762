/*
 * Receives the result of a query or queryAll request from the server.
 */
package com.alrania.integration.client.sfdc.server;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.salesforce.query.QueryResult;

public interface QueryCallback extends ServerCallback {
   void done(QueryResult result);
}
