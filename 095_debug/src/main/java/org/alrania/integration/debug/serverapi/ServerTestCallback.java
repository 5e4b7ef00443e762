/*
 * Server callback for the life cycle of a test in a debug session; paused and completed carry a
 * test result, while resumed and aborted carry none.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;

public interface ServerTestCallback extends ServerCallback {

    void paused(DebugSession session, TestResult result);

    void resumed(DebugSession session);

    void aborted(DebugSession session);

    void completed(DebugSession session, TestResult result);
}
