/*
 * Runs a server-side test of a whole transformation as a UI job that the caller waits on,
 * optionally against source data that was loaded earlier. runImpl asks the debug service for a
 * session keyed by the transformation ID. When the session is granted, prepareNewSession points it
 * at the source data if a token was given, attaches it to the controller and sets the Run command;
 * startTest then sends the session and token to the server. InternalCallback receives the
 * outcomes, aborts the stored session on error or cancellation, and forwards to the caller's
 * callback. The session field stays null until a session is granted.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingException;
import org.alrania.integration.debug.client.DebuggingParametersBuilder;
import org.alrania.integration.debug.client.DefaultDebugController;
import org.alrania.integration.debug.client.SessionRequester;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.debug.serverapi.AbstractServerTestCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallbackAdapter;
import org.alrania.integration.debug.serverapi.TestTransformationProvider;

/**
 * Tests a {@linkplain Transformation} using a {@linkplain DebugService}.
 */
public final class TestTransformationJob extends UiJob {

    /**
     * May be null, meaning no source data is tied to the session; it is still passed to the server
     * call as it is.
     */
    private final SourceDataIdentifier sourceDataToken;
    private final DebugService debugService;
    private final Transformation transformation;
    private final InternalCallback internalCallback;
    private final ServerTestCallback externalCallback;
    private volatile DebugSession session;

    public TestTransformationJob(final Transformation transformation,
            final SourceDataIdentifier sourceDataToken, final DebugService debugService,
            final ServerTestCallback callback) {

        super(TestTransformationJob.getName(transformation));
        this.transformation = transformation;
        this.sourceDataToken = sourceDataToken;
        this.debugService = debugService;
        // A null callback becomes an empty adapter, so forwarding needs no null checks.
        externalCallback = callback != null ? callback : new ServerTestCallbackAdapter() {};

        internalCallback = new InternalCallback();
        // No cast is needed because the field is typed as InternalCallback; uncaught job
        // exceptions reach the same object that handles server errors.
        setUncaughtExceptionHandler(internalCallback);
        setBlockUntilDone(true);
    }

    private static String getName(final Transformation transformation) {
        return Strings.format("TestTransformation.Name", transformation.getName());
    }

    @Override
    protected void runImpl() throws InterruptedException {

        setMessage(Strings.get("TestTransformation.Starting"));

        try {
            requestDebugSession();
        } catch (final DebuggingException ex) {
            // A failure to request a session is reported like a server failure: any session is
            // aborted, the job is marked ERROR and the caller is notified.
            internalCallback.caught(ex);
        }
    }

    private void requestDebugSession() throws DebuggingException {

        final DefaultDebugController controller =
                new DefaultDebugController(internalCallback, TestTransformationProvider.class);

        debugService.startNewDebuggingSession(TestTransformationProvider.ID, transformation.getID(),
                controller, new SessionRequester() {

                    public void requestDenied() {
                        // A denial is treated as a cancellation rather than as an error.
                        internalCallback.cancelled();
                    }

                    public void newSessionStarted(final DebugSession session) {
                        // startTest reads the session field set in prepareNewSession, so this
                        // order must be kept.
                        prepareNewSession(session, controller);
                        startTest();
                    }
                });
    }

    private void prepareNewSession(final DebugSession session, final DefaultDebugController controller) {
        // Without a token, no source data GUID is set on the session.
        if (sourceDataToken != null) {
            // Tell the server to use this source data.
            session.setSourceDataGuid(sourceDataToken.getGuid());
        }

        controller.setSession(session);

        final DebuggingParametersBuilder builder = new DebuggingParametersBuilder();
        builder.setSessionId(session.getId()).setCommand("Run");
        session.setParams(builder.build());

        // Stored last, after the session is fully configured; startTest and abortSession both read
        // this field.
        this.session = session;
    }

    private void startTest() {
        final TestTransformationProvider callSpec =
                IntegrationServer.getInstance().getServerCall(TestTransformationProvider.class);
        // Results come back through internalCallback, the same callback the controller holds.
        callSpec.testTransformation(session, sourceDataToken, null, internalCallback);
    }

    @Override
    protected void onJobCancelled() {
        internalCallback.cancelled();
    }

    private final class InternalCallback extends AbstractServerTestCallback {

        public InternalCallback() {
            super(debugService);
        }

        public void doCompletionWork(final DebugSession session, final TestResult result) {
            // A result that arrives after cancellation is dropped, so the caller sees only the
            // cancellation.
            if (isCancelled()) {
                return;
            }

            setMessage(UiJobMessages.UPDATE_UI);
            externalCallback.completed(session, result);
        }

        @Override
        public void cancelled() {
            // Reached from onJobCancelled and from a denied session request; it forwards to the
            // caller even when no session exists yet.
            abortSession();
            externalCallback.cancelled();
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

        private void abortSession() {
            // The session is null until one is granted, so after a denial or a failed request the
            // abort is skipped.
            if (session != null) {
                abort(session);
            }
        }
    }
}
