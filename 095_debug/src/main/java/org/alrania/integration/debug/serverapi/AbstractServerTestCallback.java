/*
 * Forwards server test notifications to a debug session only when that session's id equals the
 * debug service's current session id. Pause, resume, abort and completion events for any other
 * session are dropped, and the final overrides stop subclasses from skipping that check.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;

public abstract class AbstractServerTestCallback implements ServerTestCallback {

    private final DebugService debugService;

    protected AbstractServerTestCallback(DebugService debugService) {
        this.debugService = debugService;
    }

    @Override
    public final void paused(DebugSession session, TestResult result) {
        if (isSameSession(session)) {
            session.paused(result);
        }
    }

    @Override
    public final void resumed(DebugSession session) {
        if (isSameSession(session)) {
            session.resumed();
        }
    }

    @Override
    public final void aborted(DebugSession session) {
        if (isSameSession(session)) {
            session.aborted();
        }
    }

    @Override
    public final void completed(DebugSession session, TestResult result) {
        if (isSameSession(session)) {
            session.completed(result);
        }
        // This runs even when the session is no longer current, so subclasses do completion work
        // for stale sessions too.
        doCompletionWork(session, result);
    }

    protected void doCompletionWork(DebugSession session, TestResult result) {
        // by default do nothing
    }

    protected final void abort(DebugSession session) {
        if (isSameSession(session)) {
            session.aborted();
        }
    }

    /**
     * Throws if the session is null, and fails to match when the service has no current id.
     */
    private boolean isSameSession(DebugSession session) {
        return session.getId().equals(debugService.getCurrentSessionId());
    }
}
