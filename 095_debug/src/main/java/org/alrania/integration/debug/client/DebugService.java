package org.alrania.integration.debug.client;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.debug.client.event.DebugServiceEvent;
import org.alrania.integration.debug.client.event.DebugServiceListener;
import org.alrania.util.id.KongaGuid;

/**
 * Simple service allowing other components to know if
 * debugging is started.
 */
public final class DebugService
{
	/**
	 * Current debugging session, <code>null</code> if not debugging.
	 */
	private DebugSession currentSession;

	/**
	 * Starts as REJECT. It is only read inside the synchronized block of startNewDebuggingSession.
	 */
	private TestInProgressStrategy testInProgressStrategy;
	private final List<DebugServiceListener> listeners;
	private final boolean breakpointsSupported;


	/**
	 * Breakpoints are supported unless a caller says otherwise.
	 */
	public DebugService()
	{
		this(true);
	}
	
	public DebugService(boolean breakpointsSupported)
	{
		this.breakpointsSupported = breakpointsSupported;

		// Default:
		testInProgressStrategy = TestInProgressStrategy.REJECT;

		// Copy-on-write lets the fire methods iterate without the lock, even if a listener adds or
		// removes listeners during delivery.
		listeners = new CopyOnWriteArrayList<DebugServiceListener>();
	}


	/**
	 * @return <code>true</code> if breakpoints are available on 
	 * the Project using this DebugService.
	 */
	public boolean areBreakpointsSupported()
	{
		return breakpointsSupported;
	}


	public synchronized void setTestInProgressStrategy(TestInProgressStrategy testInProgressStrategy)
	{
		// Rejecting null here means startNewDebuggingSession never calls a null strategy.
		this.testInProgressStrategy = Preconditions.checkNotNull(testInProgressStrategy);
	}

	/**
	 * @return Whether in a debugging session. Debugging sessions are meant to 
	 * already have prepared to debug and interpret given the testProvider id and 
	 * other test parameters such as given by a popup dialog.
	 */
	public synchronized boolean isDebugging()
	{
		return currentSession != null;
	}

	/**
	 * @return the active debugging session returning <code>null</code> if not debugging.
	 */
	public synchronized DebugSession getCurrentSession()
	{
		return currentSession;
	}

	/**
	 * @return The current Session ID or <code>null</code> if not debugging.
	 */
	public synchronized KongaGuid getCurrentSessionId()
	{
		return currentSession != null ? currentSession.getId() : null;
	}

	/**
	 * @return The current state or {@link DebuggingState#IDLE} if not debugging.
	 */
	public synchronized DebuggingState getState()
	{
		return currentSession != null ? currentSession.getState() : DebuggingState.IDLE;
	}

	/**
	 * @param testProviderId
	 * @param debuggeeId ID of Integration entity being tested.
	 * @throws DebuggingException 
	 */
	public void startNewDebuggingSession(String testProviderId, IntegrationEntityId debuggeeId, DebugController debugController, SessionRequester sessionRequester) throws DebuggingException
	{
		// Note: pay attention to do not fire events inside synchronized block.

		DebugSessionImpl newSession = null;
		// The check and the assignment share one lock, so two concurrent callers cannot both
		// create a session. The strategy also runs under this lock, so other synchronized calls
		// wait until it returns or throws.
		synchronized (this)
		{
			if (isDebugging())
			{
				testInProgressStrategy.handleNewTestRequest(this, testProviderId, debuggeeId, debugController, sessionRequester);
				return;
			}

			newSession = new DebugSessionImpl(this, testProviderId, debuggeeId, debugController);
			currentSession = newSession;
			// The session was just created and has no listeners yet, so its RUNNING event reaches
			// nobody.
			newSession.started();
		}
		// Fired after the lock is released, so listeners can call back into this service. Service
		// listeners hear of the session before the requester does.
		fireNewSessionStarted(newSession);
		sessionRequester.newSessionStarted(newSession);
	}

	/**
	 * Compares by identity. A stale session ending after a newer one started changes nothing and
	 * fires nothing, so the ended event fires at most once per session.
	 */
	void stopSession(DebugSession session)
	{
		// Note: pay attention to do not fire events inside synchronized block.

		assert session != null;

		boolean fire = false;
		synchronized (this)
		{
			// Only if this is the current session:
			if (currentSession == session)
			{
				// Stop the session!
				fire = true;
				currentSession = null;
			}
		}
		if (fire)
		{
			fireSessionEnded(session);
		}
	}


	// LISTENERS:

	public void addListener(DebugServiceListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(DebugServiceListener listener)
	{
		listeners.remove(listener);
	}

	private void fireSessionEnded(DebugSession session)
	{
		DebugServiceEvent event = new DebugServiceEvent(this, session);
		for (DebugServiceListener listener : listeners)
		{
			listener.debugSessionEnded(event);
		}
	}

	private void fireNewSessionStarted(DebugSession session)
	{
		DebugServiceEvent event = new DebugServiceEvent(this, session);
		for (DebugServiceListener listener : listeners)
		{
			listener.newDebugSessionStarted(event);
		}
	}
}
