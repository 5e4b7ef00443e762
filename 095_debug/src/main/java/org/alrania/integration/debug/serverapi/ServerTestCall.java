/*
 * Server calls shared by the test providers: resume a paused debug session with a callback, or
 * stop it.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.debug.client.DebugSession;

public interface ServerTestCall extends ServerCall {

    void resumeTest(DebugSession session, ServerTestCallback callback);

    void stopTest(DebugSession session);
}
