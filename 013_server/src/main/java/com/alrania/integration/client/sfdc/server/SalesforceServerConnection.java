package com.alrania.integration.client.sfdc.server;

import org.alrania.integration.salesforce.SalesforceConnection;

/**
 * Remote connection representation used on the client side to communicate with a Salesforce
 * connection on the server side.
 */
public interface SalesforceServerConnection extends SalesforceConnection {
}
