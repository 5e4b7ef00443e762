/*
 * Decides what happens when a new test is requested while the debug service may still hold a
 * session. handleNewTestRequest only packages the request into a Worker and defers it to the event
 * thread. There the Worker checks the current session again under the service's monitor and either
 * starts the new session at once or opens a dialog with a resume handler and a stop handler.
 * Stopping runs on a background worker, and its outcome reaches the requester either as a new
 * session or as a denial.
 */
package org.alrania.integration.client.ui.debug;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.debug.client.DebugController;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingException;
import org.alrania.integration.debug.client.SessionRequester;
import org.alrania.integration.debug.client.TestInProgressStrategy;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultAdapter;

public final class InteractiveTestInProgressStrategy implements TestInProgressStrategy
{
    private final IntegrationEntityLookup entityLookup;

    public InteractiveTestInProgressStrategy( IntegrationEntityLookup entityLookup )
    {
        this.entityLookup = entityLookup;
    }

    public void handleNewTestRequest( DebugService service,
        String providerId, IntegrationEntityId debugeeId,
        DebugController controller, SessionRequester requester )
        throws DebuggingException
    {
        // The request arguments are captured now because the dialog and its handlers run later, on
        // the event thread, after this method has returned.
        Worker worker = new Worker( service, providerId, debugeeId, controller, requester, entityLookup );
        // Deferring means the session may end before the Runnable runs, so the Worker checks the
        // current session again instead of relying on the caller's view.
        EventQueue.invokeLater( new Runnable() {
            @Override
            public void run()
            {
                worker.openUiIfSessionStillActive();
            }
        } );
    }

    private static class Worker
    {
        private final DebugService service;
        private final String testProviderId;
        private final IntegrationEntityId debugeeId;
        private final DebugController controller;
        private final SessionRequester requester;
        private final IntegrationEntityLookup entityLookup;

        public Worker(
            DebugService service,
            String testProviderId,
            IntegrationEntityId debugeeId,
            DebugController controller,
            SessionRequester requester,
            IntegrationEntityLookup entityLookup )
        {
            this.service = service;
            this.testProviderId = testProviderId;
            this.debugeeId = debugeeId;
            this.controller = controller;
            this.requester = requester;
            this.entityLookup = entityLookup;
        }

        public void openUiIfSessionStillActive()
        {
            // The service object is the lock shared with the handlers below and with TestStopper,
            // so reading the current session and acting on it is not interleaved with their
            // session checks.
            synchronized( service )
            {
                DebugSession debugSession = service.getCurrentSession();
                if( debugSession == null )
                {
                    // No longer active, request a new session
                    requestNewSession();
                }
                else
                {
                    new TestInProgressMessage(
                            debugSession,
                            entityLookup,
                            new ContinueHandler(),
                            new StopHandler() ).display();
                }
            }
        }

        private void requestNewSession()
        {
            try
            {
                // If starting fails, the error is logged and the requester is told the request was
                // denied, so the caller still gets an answer.
                service.startNewDebuggingSession( testProviderId, debugeeId, controller, requester );
            }
            catch( DebuggingException e )
            {
                ErrorLog.attention( getClass(), null, e );
                requester.requestDenied();
            }
        }

        private class ContinueHandler implements ActionListener
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                synchronized( service )
                {
                    DebugSession debugSession = service.getCurrentSession();
                    // Resumes the running session with its own parameters; if that session has
                    // already ended, nothing is resumed.
                    if( debugSession != null )
                    {
                        DebugController controller = debugSession.getController();
                        controller.resume( debugSession.getParams() );
                    }
                }
            }
        }

        private class StopHandler implements ActionListener
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // Stopping blocks for up to five seconds in TestStopper while it waits for the
                // session to end, so it runs on a background worker rather than on the event
                // thread.
                new Stopper().execute();
            }
        }

        private class Stopper extends KongaSwingWorker< Void, Void >
        {
            @Override
            protected Void doInBackground() throws Exception
            {
                // Success means the old session ended or there was none, and leads to starting the
                // requested session. A timeout or an interruption arrives as cancelled and denies
                // the request.
                final CallbackResult callback = new CallbackResultAdapter() {
                    @Override
                    public void succeeded( @SuppressWarnings( "unused" ) Object result )
                    {
                        requestNewSession();
                    }

                    @Override
                    public void cancelled( @SuppressWarnings( "unused" ) Object result )
                    {
                        requester.requestDenied();
                    }
                };
                TestStopper stopper = new TestStopper( service, callback );
                stopper.stop();
                
                // The worker produces no value; the callback above carries the whole outcome.
                return null;
            }
        }
    }
}
