/*
 * Turns an asynchronous server API into blocking Salesforce connections. Each connection operation
 * first makes sure a session exists. It then passes a fresh one-shot callback to the server API
 * and parks the calling thread on that callback until the server reports a result, a cancellation
 * or a failure. The session data obtained on open is the only mutable state a connection keeps,
 * and every later request is sent with it.
 */
package com.alrania.integration.client.sfdc.server;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.salesforce.ErrorCode;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class RemoteConnectionFactory implements SalesforceConnectionFactory {
   private final SalesforceInfoProvider serverApi;
   
   /**
    * @param serverApi A server API that calls will be forwarded to
    */
   public RemoteConnectionFactory(SalesforceInfoProvider serverApi) {
      this.serverApi = Preconditions.checkNotNull(serverApi, "serverApi");
   }
   
   @Override
   public SalesforceConnection newConnection(OrgIdentifier orgId) {
      // Each call returns a new, unopened connection that shares this factory's server API; its
      // session is created by an explicit open() or by its first operation.
      return new RemoteConnection(serverApi, Preconditions.checkNotNull(orgId, "orgId"));
   }
   
   /**
    * A non-null sessionData means the connection is open. The synchronized methods hold the lock
    * for the whole request, including the time spent blocked waiting for the server, so requests
    * on one connection run one after another.
    */
   private static class RemoteConnection implements SalesforceConnection {
		private final SalesforceInfoProvider serverApi;
      private final OrgIdentifier orgId;
      /**
       * Null while closed; set only by open() and cleared by close().
       */
      private SessionData sessionData;
      
      public RemoteConnection(SalesforceInfoProvider serverApi, OrgIdentifier orgId) {
         this.serverApi = serverApi;
         this.orgId = orgId;
      }

      @Override
      public synchronized void open() throws SalesforceException {
         // An already open connection is reused without another server round trip.
         if (isOpen()) {
            return;
         }
         OpenConnectionCallbackImpl callback = new OpenConnectionCallbackImpl();
         // The server call only starts the request. waitForResult blocks until a callback fires
         // and rethrows any failure, in which case sessionData is never assigned and the
         // connection stays closed. If the wait is interrupted, null is stored and the connection
         // likewise stays closed.
         serverApi.openConnection(orgId, callback);
         sessionData = callback.waitForResult();
      }

      @Override
      public synchronized boolean isOpen() {
         return sessionData != null;
      }

      @Override
      public synchronized void close() {
         // Only forgets the session locally; no server call is made, and the next operation opens
         // a new session.
         sessionData = null;
      }

      @Override
      public OrgIdentifier getOrgIdentifier() {
         return orgId;
      }

      @Override
      public synchronized String getSessionId() {
         // When the connection is closed, the accessors return null, or -1 for the timeout,
         // instead of opening a session.
         return isOpen() ? sessionData.getSessionId() : null;
      }

      @Override
      public String getUserId() {
         return isOpen() ? sessionData.getUserId() : null;
      }

      @Override
      public synchronized String getServiceEndpoint() {
         return isOpen() ? sessionData.getEndpoint() : null;
      }

      @Override
      public synchronized int getSessionTimeoutInSeconds() {
         return isOpen() ? sessionData.getSessionTimeoutInSeconds() : -1;
      }

      @Override
      public synchronized List<SObjectSchema> listAllObjects() throws SalesforceException {
         // Opens on demand, so callers need not call open() first; an open failure is thrown
         // before any request is sent.
         open();
         // Uses the same callback type as describeObjects, since both answers are lists of
         // schemas.
         DescribeObjectsCallbackImpl callback = new DescribeObjectsCallbackImpl();
         serverApi.listAllObjects(sessionData, callback);
         return callback.waitForResult();
      }

      @Override
      public synchronized SObjectSchema describeObject(String objectName) throws SalesforceException {
         open();
         DescribeObjectCallbackImpl callback = new DescribeObjectCallbackImpl();
         serverApi.describeObject(sessionData, objectName, callback);
         return callback.waitForResult();
      }

      @Override
      public synchronized List<SObjectSchema> describeObjects(List<String> objectNames)
            throws SalesforceException {
         open();
         DescribeObjectsCallbackImpl callback = new DescribeObjectsCallbackImpl();
         serverApi.describeObjects(sessionData, objectNames, callback);
         return callback.waitForResult();
      }

      @Override
      public synchronized QueryResult query(String query) throws SalesforceException {
         open();
         // query and queryAll differ only in which server method receives the string; both use the
         // same callback type.
         QueryCallbackImpl callback = new QueryCallbackImpl();
         serverApi.query(sessionData, query, callback);
         return callback.waitForResult();
      }

      @Override
      public synchronized QueryResult queryAll(String queryAll) throws SalesforceException {
         open();
         QueryCallbackImpl callback = new QueryCallbackImpl();
         serverApi.queryAll(sessionData, queryAll, callback);
         return callback.waitForResult();
      }
      
      @Override
      public synchronized String toString() {
         if (isOpen()) {
            // The session ID is masked, so the text shows only the user name and the endpoint.
            return String.format("User: %s, Session ID: **********, URL: %s", 
                  orgId.getUserName(), getServiceEndpoint());
         } else {
            return "[connection closed]";
         }
      }
   }
   
   /**
    * Bridges one server request to one blocking caller. The latch starts at 1 and is released by
    * whichever of set, cancelled or caught runs first, and every operation creates a new instance.
    */
   private static class CallbackBase<T> implements ServerCallback {
      private T result;
      /**
       * Besides blocking, countDown followed by await guarantees that the waiting thread sees the
       * plain result and error fields written before the release.
       */
      private final CountDownLatch latch = new CountDownLatch(1);
      private SalesforceException error;
      
      public T waitForResult() throws SalesforceException {
         try {
            // Waits with no timeout, returning only once the server invokes one of the callback
            // methods.
            latch.await();
            // The error is checked before the result, so a recorded failure takes precedence over
            // any value.
            if (error != null) {
               throw error;
            }
            return result;
         } catch (InterruptedException e) {
            // Restores the interrupt flag and returns null instead of throwing, so an interrupted
            // caller gets null with no exception.
            Thread.currentThread().interrupt();
            return null;
         }
      }
      
      protected final void set(T result) {
         this.result = result;
         latch.countDown();
      }
      
      @Override
      public final void cancelled() {
         // Cancellation reaches the waiter as a SalesforceException carrying REQUEST_CANCELED.
         error = new SalesforceException("Canceled", ErrorCode.REQUEST_CANCELED);
         latch.countDown();
      }
      
      @Override
      public final void caught(Throwable e) {
         error = launder(e);
         latch.countDown();
      }
      
      /**
       * A SalesforceException passes through unchanged; any other throwable is wrapped, keeping
       * its message and setting it as the cause.
       */
      private static SalesforceException launder(Throwable e) {
         if (e instanceof SalesforceException) {
            return (SalesforceException) e;
         } else {
            return new SalesforceException(e.getMessage(), e);
         }
      }
   }
   
   /**
    * Each subclass here only maps its typed callback method onto set(), so all completion and
    * error handling stays in CallbackBase.
    */
   private static class OpenConnectionCallbackImpl extends CallbackBase<SessionData> implements OpenConnectionCallback {

      @Override
      public void connectionWasOpened(SessionData sessionData) {
         set(sessionData);
      }
   }
   
   private static class DescribeObjectsCallbackImpl extends CallbackBase<List<SObjectSchema>> implements DescribeMultipleSObjectsCallback {

      @Override
      public void gotDescriptions(List<SObjectSchema> schema) {
         set(schema);
      }
   }
   
   private static class DescribeObjectCallbackImpl extends CallbackBase<SObjectSchema> implements DescribeSObjectCallback {

      @Override
      public void gotDescription(SObjectSchema desc) {
         set(desc);
      }
   }
   
   private static class QueryCallbackImpl extends CallbackBase<QueryResult> implements QueryCallback {

      @Override
      public void done(QueryResult result) {
         set(result);
      }
   }
}
