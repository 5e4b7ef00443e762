/*
 * Declares the asynchronous server operations that RemoteConnectionFactory turns into blocking
 * calls. Each method returns nothing and answers through its callback. Every operation except
 * openConnection takes the SessionData that openConnection delivered.
 */
package com.alrania.integration.client.sfdc.server;

import java.util.List;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.salesforce.OrgIdentifier;

public interface SalesforceInfoProvider extends ServerCall {
   void openConnection(OrgIdentifier orgId, OpenConnectionCallback callback);
   void listAllObjects(SessionData session, DescribeMultipleSObjectsCallback callback);
   void describeObject(SessionData session, String objectName, DescribeSObjectCallback callback);
   void describeObjects(SessionData session, List<String> objectNames, DescribeMultipleSObjectsCallback callback);
   /**
    * RemoteConnection passes its query string here unchanged.
    */
   void query(SessionData session, String jsonQuery, QueryCallback callback);
   void queryAll(SessionData session, String jsonQuery, QueryCallback callback);
}
