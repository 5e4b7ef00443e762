/*
 * Receives a list of object schemas from the server, for both list-all and multi-object describe
 * requests.
 */
package com.alrania.integration.client.sfdc.server;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public interface DescribeMultipleSObjectsCallback extends ServerCallback {
   void gotDescriptions(List<SObjectSchema> schema);
}
