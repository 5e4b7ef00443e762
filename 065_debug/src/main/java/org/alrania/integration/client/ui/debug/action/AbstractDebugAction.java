/*
 * Keeps a debug action's enabled state in step with the debugging state of a DebugService. The
 * constructor subscribes one Listener to the service and to any session already running, then
 * applies the current state at once. After that, the listener subscribes itself to each new
 * session. It posts every session state change, and each session end, to the AWT event thread,
 * where the subclass's handleNewState decides whether the action is enabled.
 */
package org.alrania.integration.client.ui.debug.action;

import java.awt.EventQueue;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingState;
import org.alrania.integration.debug.client.event.DebugServiceEvent;
import org.alrania.integration.debug.client.event.DebugServiceListener;
import org.alrania.integration.debug.client.event.DebugSessionEvent;
import org.alrania.integration.debug.client.event.DebugSessionListener;
import org.alrania.system.Disposable;

public abstract class AbstractDebugAction extends AbstractApplicationAction implements Disposable {

	private final DebugService debugService;
	private final Listener listener;

	public AbstractDebugAction(String id, DebugService debugService) {
		super(id, DebugActionDictionary.DICTIONARY);

		this.debugService = debugService;

		listener = new Listener();
		debugService.addListener(listener);
		// Joins a session that is already running, as the listener does for each new one.
		final DebugSession session = debugService.getCurrentSession();
		if (session != null) {
			session.addListener(listener);
		}
		// Runs on the constructing thread before any subclass constructor body, so handleNewState
		// must not depend on subclass fields.
		handleNewState(getState());
	}

	protected abstract void handleNewState(DebuggingState state);

	protected final DebugService getDebugService() {
		return debugService;
	}

	protected final DebuggingState getState() {
		return debugService.getState();
	}

	@Override
	public final void dispose() {
		debugService.removeListener(listener);
	}

	private class Listener implements DebugServiceListener, DebugSessionListener {

		@Override
		public void debugSessionEnded(DebugServiceEvent event) {
			// A session ending always maps to IDLE, whatever state that session last reported.
			setNewState(DebuggingState.IDLE);
		}

		@Override
		public void newDebugSessionStarted(DebugServiceEvent event) {
			event.getSession().addListener(this);
		}

		@Override
		public void sessionParametersChanged(DebugSessionEvent event) {
			// no-op
		}

		@Override
		public void sessionStateChanged(DebugSessionEvent event) {
			setNewState(event.getState());
		}

		private void setNewState(final DebuggingState state) {
			// Deferring means handleNewState, and the setEnabled calls it makes, run on the AWT
			// event thread whatever thread fired the event.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					handleNewState(state);
				}
			});
		}
	}
}
