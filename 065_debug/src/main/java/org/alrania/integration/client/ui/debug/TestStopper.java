/*
 * Stops the debug service's current session and reports the result through a callback. It reports
 * succeeded when there is no session or when the session-ended event arrives within five seconds,
 * and cancelled on a timeout or an interruption. stop registers a one-shot listener and issues the
 * stop while holding the service's lock, then waits outside that lock. stop blocks the calling
 * thread.
 */
package org.alrania.integration.client.ui.debug;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.event.DebugServiceAdapter;
import org.alrania.integration.debug.client.event.DebugServiceEvent;
import org.alrania.system.callback.CallbackResult;

final class TestStopper
{
    private final DebugService service;
    private final CallbackResult callback;

    // Synchronized via service
    private StopListener listener;
    /**
     * Created for each stop and counted down once, by the listener, when the session ends.
     */
    private CountDownLatch latch;

    public TestStopper( DebugService service, CallbackResult callback )
    {
        this.service = service;
        this.callback = callback;
    }

    public void stop()
    {
        synchronized( service )
        {
            DebugSession session = service.getCurrentSession();
            if( session == null )
            {
                // No session exists in the first place so there's nothing to stop
                callback.succeeded( null );
                return;
            }
            
            // The listener is registered before the stop is issued, so the ended event that
            // follows the stop request cannot be missed.
            latch = new CountDownLatch( 1 );
            listener = new StopListener();
            service.addListener( listener );
            
            session.getController().stop();
        }

        // Waiting outside the synchronized block leaves the service lock free for other code
        // during the wait.
        waitForTermination();
    }

    private void waitForTermination()
    {
        try
        {
            if( latch.await( 5, TimeUnit.SECONDS ) )
            {
                callback.succeeded( null );
                return;
            }
        }
        catch( InterruptedException e )
        {
            // The interrupt flag is restored so callers can still see it, and the stop is reported
            // as cancelled.
            Thread.currentThread().interrupt();
        }
        finally
        {
            // The listener is removed on every path. For example, if the session ends after six
            // seconds, await returns false, cancelled is reported, and the late event finds no
            // listener.
            service.removeListener( listener );
        }
        // Timed out or interrupted
        callback.cancelled( null );
    }

    private class StopListener extends DebugServiceAdapter
    {
        @Override
        public void debugSessionEnded( DebugServiceEvent event )
        {
            // Removes itself so that it fires only once.
            service.removeListener( this );
            latch.countDown();
        }
    }
}
