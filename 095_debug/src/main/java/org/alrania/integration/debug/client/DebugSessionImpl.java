package org.alrania.integration.debug.client;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.debug.client.event.DebugSessionEvent;
import org.alrania.integration.debug.client.event.DebugSessionListener;
import org.alrania.util.id.KongaGuid;

/**
 * Implementation of DebugSession
 * @see DebugSession
 */
final class DebugSessionImpl implements DebugSession
{
	private final DebugService debugService;
	private final String testProviderId;
	/**
	 * Each instance gets a fresh GUID. DebuggingParameters carry it so their session can be
	 * checked.
	 */
	private final KongaGuid sessionId = KongaGuid.createGuid();
	private final IntegrationEntityId debuggeeId;
	private TargetNode targetNode;
	private KongaGuid sourceDataGuid;
	private final DebugController controller;

	private DebuggingParameters params;
	private TestResult result;
	private DebuggingState state = DebuggingState.IDLE;
	
	/**
	 * Global lock for all operations to keep the object thread safe.
	 */
	private final Object lock = new Object();

	private final List<DebugSessionListener> listeners;
	
	
	/**
	 * Creates a new debugging session.
	 * <p>
	 * Note: pay attention to do not fire events in the constructor since
	 * it may cause issues since the {@link DebugService} event call may
	 * call {@link #getId()} before the Debug service received the created
	 * instance.
	 */
	DebugSessionImpl(DebugService debugService, String testProviderId, IntegrationEntityId debuggeeId, DebugController controller)
	{
		// Copy-on-write, because events are fired outside the lock. stopImpl clears the list after
		// the DONE event.
		this.listeners = new CopyOnWriteArrayList<DebugSessionListener>();

		// All four arguments are required. A null fails here with a NullPointerException naming
		// the argument.
		this.debugService = Preconditions.checkNotNull(debugService, "debugService");
		this.testProviderId = Preconditions.checkNotNull(testProviderId, "testProviderId");
		this.debuggeeId = Preconditions.checkNotNull(debuggeeId, "debuggeeId");
		this.controller = Preconditions.checkNotNull(controller, "controller");
	}

	
	@Override
	public KongaGuid getId()
	{
		return sessionId;
	}

	@Override
	public String getTestProviderId()
	{
		return testProviderId;
	}

	@Override
	public DebuggingParameters getParams()
	{
		synchronized (lock)
		{
			return params;
		}
	}
	
	@Override
	public void setParams(DebuggingParameters params)
	{
		// Null is rejected before locking. The event fires after the lock is released, in every
		// state, IDLE and DONE included.
		Preconditions.checkNotNull(params, "params");
		synchronized (lock)
		{
			this.params = params;
		}
		fireParamsChanged(new DebugSessionEvent(this));
	}
	
	@Override
	public IntegrationEntityId getDebuggeeId()
	{
		return debuggeeId;
	}
	
	@Override
	public DebugController getController()
	{
		return controller;
	}
	
	@Override
	public void setTargetNode(TargetNode targetNode)
	{
		synchronized (lock)
		{
			//TODO: check the state?
			this.targetNode = targetNode;
		}
	}

	@Override
	public TargetNode getTargetNode()
	{
		//No need to sync lock for this:
		return targetNode;
	}

	@Override
	public void setSourceDataGuid(KongaGuid sourceDataGuid)
	{
		synchronized (lock)
		{
			//TODO: check the state?
			this.sourceDataGuid = sourceDataGuid;
		}
	}

	@Override
	public KongaGuid getSourceDataGuid()
	{
		synchronized (lock)
		{
			return sourceDataGuid;
		}
	}

	/**
	 * A stored result stays hidden while the session is IDLE or RUNNING. It is only visible once
	 * paused or done.
	 */
	@Override
	public final TestResult getResult()
	{
		synchronized (lock)
		{
			switch (state)
			{
				case PAUSED:
				case DONE:
					return result;
				case IDLE:
				case RUNNING:
					/* Fall through */
				default:
					return null;
			}
		}
	}
	/**
	 * Not part of DebugSession. It stores the result with no state check and fires no event.
	 */
	public final void setResult(TestResult result) {
		synchronized (lock)
		{
			this.result = result;
		}
	}
	
	@Override
	public final DebuggingState getState()
	{
		synchronized (lock)
		{
			return state;
		}
	}

	/**
	 * Starts the debugging session.
	 * Sets the session in the RUNNING state if it was IDLE.
	 * <p>
	 * Note: pay attention to do not fire events inside synchronized block.
	 */
	void started()
	{
		// Note: pay attention to do not fire events inside synchronized block.

		synchronized (lock)
		{
			// Only if idle:
			if (state != DebuggingState.IDLE)
			{
				// Repeated calls are ignored, so RUNNING is announced once.
				return;
			}
			state = DebuggingState.RUNNING;
		}
		fireStateChanged(new DebugSessionEvent(this, DebuggingState.RUNNING));
	}

	/**
	 * Pauses the session if it is running, storing the given result.
	 * <p>
	 * Note: pay attention to do not fire events inside synchronized block.
	 * @param result 
	 */
	@Override
	public void paused(TestResult result)
	{
		// Note: pay attention to do not fire events inside synchronized block.

		synchronized (lock)
		{
			// Can only be paused when running:
			if (state != DebuggingState.RUNNING)
			{
				// Outside RUNNING the given result is dropped and no event fires.
				return;
			}

			// Pause the session!
			this.result = result;
			state = DebuggingState.PAUSED;
		}
		fireStateChanged(new DebugSessionEvent(this, DebuggingState.PAUSED));
	}

	@Override
	public void resumed()
	{
		// Note: pay attention to do not fire events inside synchronized block.

		synchronized (lock)
		{
			// Can only be resumed when paused:
			if (state != DebuggingState.PAUSED)
			{
				return;
			}
			state = DebuggingState.RUNNING;
		}
		fireStateChanged(new DebugSessionEvent(this, DebuggingState.RUNNING));
	}
	
	@Override
	public void aborted()
	{
		stopImpl(null);
	}
	
	@Override
	public void completed(TestResult result)
	{
		stopImpl(result);
	}
	
	/**
	 * Only the first of aborted and completed takes effect; later calls return early. aborted
	 * passes null, so it also discards any result stored by a pause. Stopping from IDLE does
	 * nothing.
	 */
	private void stopImpl(TestResult result)
	{
		// Note: pay attention to do not fire events inside synchronized block.

		synchronized (lock)
		{
			// Can only be stopped when not done:
			if (state != DebuggingState.RUNNING && state != DebuggingState.PAUSED)
			{
				return;
			}

			// Stop the session!
			this.result = result;
			state = DebuggingState.DONE;
		}
		fireStateChanged(new DebugSessionEvent(this, DebuggingState.DONE));
		// Cleared after firing, so DONE is the last event listeners receive.
		listeners.clear();
		// Runs outside the lock. The service then fires its own session-ended event.
		debugService.stopSession(this);
	}

	@Override
	public boolean isIsolatedTest()
	{
		// This implementation is never isolated.
		return false;
	}
	
	
	// LISTENERS

	@Override
	public void addListener(DebugSessionListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(DebugSessionListener listener)
	{
		listeners.remove(listener);
	}

	private void fireStateChanged(DebugSessionEvent event)
	{
		for (DebugSessionListener listener : listeners)
		{
			listener.sessionStateChanged(event);
		}
	}
	
	private void fireParamsChanged(DebugSessionEvent event)
	{
		for (DebugSessionListener listener : listeners)
		{
			listener.sessionParametersChanged(event);
		}
	}

	@Override
	public String toString()
	{
		// For example "<guid> - RUNNING".
		return sessionId + " - " + state;
	}
}
