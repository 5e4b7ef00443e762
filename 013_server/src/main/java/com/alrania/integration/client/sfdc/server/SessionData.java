/*
 * Holds the immutable details of an opened session. RemoteConnection keeps one instance as its
 * open-state marker and sends it with each request.
 */
package com.alrania.integration.client.sfdc.server;

import org.alrania.system.ArgCheck;

/**
 * Data of an open Salesforce connection.
 */
public final class SessionData {
   private final String sessionId;
   private final String userId;
   private final String endpoint;
   private final int sessionTimeoutInSeconds;
   
   public SessionData(String sessionId, String userId, String endpoint, int sessionTimeoutInSeconds) {
      // Each string goes through ArgCheck.checkNotBlank and its return value is stored. The
      // timeout is stored as given, with no range check.
      this.sessionId = ArgCheck.checkNotBlank(sessionId, "sessionId");
      this.userId = ArgCheck.checkNotBlank(userId, "userId");
      this.endpoint = ArgCheck.checkNotBlank(endpoint, "endpoint");
      this.sessionTimeoutInSeconds = sessionTimeoutInSeconds;
   }
   
   public String getSessionId() {
      return sessionId;
   }
   
   public String getUserId() {
      return userId;
   }
   
   public String getEndpoint() {
      return endpoint;
   }
   
   public int getSessionTimeoutInSeconds() {
      return sessionTimeoutInSeconds;
   }
}
