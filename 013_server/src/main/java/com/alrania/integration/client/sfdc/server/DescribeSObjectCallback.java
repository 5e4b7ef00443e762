/*
 * Receives the single object schema that the server returns for a one-object describe request.
 */
package com.alrania.integration.client.sfdc.server;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public interface DescribeSObjectCallback extends ServerCallback {
   void gotDescription(SObjectSchema desc);
}
