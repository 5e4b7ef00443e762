/*
 * Base class whose methods all do nothing, covering the test events, cancelled from the inherited
 * server callback, and caught. Subclasses override only the events they need. Unlike
 * AbstractServerTestCallback, it checks no session id and forwards nothing to the session.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;

public abstract class ServerTestCallbackAdapter implements ServerTestCallback {

    @Override
    public void aborted(DebugSession session) {
        // do nothing
    }

    @Override
    public void completed(DebugSession session, TestResult result) {
        // do nothing
    }

    @Override
    public void paused(DebugSession session, TestResult result) {
        // do nothing
    }

    @Override
    public void resumed(DebugSession session) {
        // do nothing
    }

    @Override
    public void cancelled() {
        // do nothing
    }

    public void caught(Throwable e) {
        // do nothing
    }
}
