/*
 * Receives the session data produced when the server opens a connection for an org.
 */
package com.alrania.integration.client.sfdc.server;

import org.alrania.integration.client.server.ServerCallback;

public interface OpenConnectionCallback extends ServerCallback {
   void connectionWasOpened(SessionData sessionData);
}
