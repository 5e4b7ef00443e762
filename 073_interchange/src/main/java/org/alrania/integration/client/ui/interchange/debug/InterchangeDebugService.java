/*
 * Connects the platform debug service to the interchange UI. It listens for debug sessions
 * starting and ending, and guards each new session with a login listener that can veto or confirm
 * logins and logouts. Whenever a session pauses or finishes, it forwards the session's test result
 * to the result dispatcher. Displayer registration and result dispatch both run on the event
 * thread, so this class only touches the dispatcher's maps there. Call dispose when the service is
 * no longer needed, to detach the listener added in the constructor.
 */
package org.alrania.integration.client.ui.interchange.debug;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebuggingState;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.event.DebugServiceEvent;
import org.alrania.integration.debug.client.event.DebugServiceListener;
import org.alrania.integration.debug.client.event.DebugSessionEvent;
import org.alrania.integration.debug.client.event.DebugSessionListener;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;

public final class InterchangeDebugService implements Disposable {

    private final DebugService debugService;
    private final ServerManager serverManager;
    private final TestResultDispatcher resultDispatcher;

    /**
     * One listener object serves as the service listener and, once a session starts, as that
     * session's listener too.
     */
    private final Listener listener = new Listener();

    /**
     * Handler for the current session, written only inside the listener's synchronized methods;
     * null before the first session and after a session ends.
     */
    private LogoutWhileDebuggingHandler logoutHandler;

    public InterchangeDebugService(DebugService debugService, ServerManager serverManager,
            TestResultDispatcher resultDispatcher) {

        this.debugService = debugService;
        this.serverManager = serverManager;
        this.resultDispatcher = resultDispatcher;
        // Registering here means session events arrive from construction on; dispose reverses it.
        this.debugService.addListener(listener);
    }

    @Override
    public void dispose() {
        this.debugService.removeListener(listener);
    }

    public DebugService getPlatformDebugService() {
        return debugService;
    }

    public void addTestResultDisplayer(
            final IntegrationEntityId entityId, final TestResultDisplayer handler) {
        Preconditions.checkNotNull(entityId, "entityId");
        Preconditions.checkNotNull(handler, "handler");
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                resultDispatcher.addTestResultDisplayer(entityId, handler);
            }
        });
    }

    public void removeTestResultDisplayer(
            final IntegrationEntityId entityId, final TestResultDisplayer handler) {
        Preconditions.checkNotNull(entityId, "entityId");
        Preconditions.checkNotNull(handler, "handler");
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                resultDispatcher.removeTestResultDisplayer(entityId, handler);
            }
        });
    }

    private class Listener implements DebugServiceListener, DebugSessionListener {

        public void sessionParametersChanged(DebugSessionEvent e) {
        }

        public void sessionStateChanged(DebugSessionEvent e) {
            DebuggingState currentState = e.getState();
            // Results are fetched only on PAUSED and DONE; every other state is ignored.
            if (currentState == DebuggingState.PAUSED
                    || currentState == DebuggingState.DONE) {
                displayTestResult(e);
            }
        }

        public synchronized void debugSessionEnded(DebugServiceEvent e) {
            serverManager.getLoginService().removeLoginListener(logoutHandler);
            logoutHandler = null;
        }

        public synchronized void newDebugSessionStarted(DebugServiceEvent e) {
            logoutHandler = new LogoutWhileDebuggingHandler(e.getSource(), e.getSession());
            serverManager.getLoginService().addLoginListener(logoutHandler);
            // Subscribing to the session is what routes its state changes into
            // sessionStateChanged.
            e.getSession().addListener(this);
        }

        private void displayTestResult(DebugSessionEvent e) {
            final TestResult result = e.getSource().getResult();
            // A null result is skipped; otherwise the dispatch is queued on the event thread
            // instead of running on the thread that reported the state change.
            if (result != null) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        resultDispatcher.dispatch(result);
                    }
                });
            }
        }
    }
}
