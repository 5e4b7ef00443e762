/*
 * Runs a server-side test of one operation against a transformation, as a UI job that the caller
 * waits on. runImpl asks the debug service for a session. When one is granted, prepareNewSession
 * attaches it to the controller, sets its parameters to the Run command and stores it, and
 * startTest sends the operation and transformation IDs to the server. Outcomes flow through
 * InternalCallback, which aborts the stored session on error or cancellation and forwards to the
 * caller's callback. The session field is the state shared between these paths and stays null
 * until a session is granted.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingException;
import org.alrania.integration.debug.client.DebuggingParametersBuilder;
import org.alrania.integration.debug.client.DefaultDebugController;
import org.alrania.integration.debug.client.SessionRequester;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.serverapi.AbstractServerTestCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallbackAdapter;
import org.alrania.integration.debug.serverapi.TestOperationProvider;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * Tests an {@linkplain Operation} using a {@linkplain Transformation}.
 */
public final class TestOperationJob extends UiJob {

    private final Transformation transformation;
    private final DebugService debugService;
    private final Operation operation;
    /**
     * Volatile because it is written when the session starts and later read by abortSession on
     * cancellation or error.
     */
    private volatile DebugSession session;

    private final ServerTestCallback internalCallback;
    private final ServerTestCallback externalCallback;

    public TestOperationJob(final Operation operation, final Transformation transformation,
            final DebugService debugService, final ServerTestCallback callback) {

        super(getName(operation));
        this.debugService = debugService;
        this.operation = operation;
        this.transformation = transformation;

        // A null callback becomes an empty adapter, so InternalCallback can forward to it without
        // null checks.
        this.externalCallback = callback != null ? callback : new ServerTestCallbackAdapter() {};
        internalCallback = new InternalCallback();
        // The cast is needed because the field is declared as ServerTestCallback; uncaught job
        // exceptions go to the same object that handles server errors.
        setUncaughtExceptionHandler((ExceptionHandler) internalCallback);
        setBlockUntilDone(true);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        setMessage(Strings.get("TestOperation.Starting"));

        try {
            requestDebugSession();
        } catch (final DebuggingException ex) {
            // A failure to request a session takes the same path as a server failure: the job is
            // marked ERROR and the caller is told.
            internalCallback.caught(ex);
        }
    }

    private void requestDebugSession() throws DebuggingException {
        final DefaultDebugController controller =
                new DefaultDebugController(internalCallback, TestOperationProvider.class);

        debugService.startNewDebuggingSession(TestOperationProvider.ID, operation.getID(), controller,
                new SessionRequester() {

                    public void requestDenied() {
                        // A denied request is reported to the caller as a cancellation, not as an
                        // error.
                        internalCallback.cancelled();
                    }

                    public void newSessionStarted(final DebugSession session) {
                        // Order matters: startTest reads the session field that prepareNewSession
                        // sets, so swapping these calls would send a null session.
                        prepareNewSession(session, controller);
                        startTest();
                    }
                });
    }

    private void prepareNewSession(final DebugSession session, final DefaultDebugController controller) {
        controller.setSession(session);

        final DebuggingParametersBuilder builder = new DebuggingParametersBuilder();
        builder.setSessionId(session.getId()).setCommand("Run");
        session.setParams(builder.build());

        this.session = session;
    }

    private void startTest() {
        final TestOperationProvider callSpec =
                IntegrationServer.getInstance().getServerCall(TestOperationProvider.class);
        // Results for this call come back through internalCallback, the same object the controller
        // was built with.
        callSpec.testOperation(session, operation.getID(), transformation.getID(), internalCallback);
    }

    @Override
    protected void onJobCancelled() {
        // Cancelling aborts any granted session and tells the caller; the isCancelled checks then
        // drop any later completion or error report.
        internalCallback.cancelled();
    }

    private static String getName(final Operation operation) {
        return Strings.format("TestOperation.Name", operation.getName());
    }

    private final class InternalCallback extends AbstractServerTestCallback {

        public InternalCallback() {
            super(debugService);
        }

        @Override
        protected void doCompletionWork(final DebugSession session, final TestResult result) {
            // A result that arrives after cancellation is dropped, so the caller sees only the
            // cancellation.
            if (isCancelled()) {
                return;
            }

            setMessage(UiJobMessages.UPDATE_UI);
            externalCallback.completed(session, result);
        }

        @Override
        public void caught(final Throwable t) {
            if (isCancelled()) {
                // if this job has been cancelled then session has been aborted
                // already.
                return;
            }

            abortSession();
            setStatus(JobStatus.ERROR);
            setMessage(UiJobMessages.ERROR);
            externalCallback.caught(t);
        }

        @Override
        public void cancelled() {
            abortSession();
            externalCallback.cancelled();
        }

        /**
         * The session is null until the server grants one, for example after a denied or failed
         * request, and then there is nothing to abort.
         */
        private void abortSession() {
            if (session != null) {
                abort(session);
            }
        }
    }
}
