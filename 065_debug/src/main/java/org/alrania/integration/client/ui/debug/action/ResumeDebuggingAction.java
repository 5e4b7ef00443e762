/*
 * Resumes a paused debug session, and is enabled only while the service reports PAUSED.
 */
package org.alrania.integration.client.ui.debug.action;

import java.awt.event.ActionEvent;

import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingState;

public final class ResumeDebuggingAction extends AbstractDebugAction {

	public static final String ID = "action.debug.Resume";

	public ResumeDebuggingAction(DebugService debugService) {
		super(ID, debugService);
	}

	@Override
	protected void handleNewState(DebuggingState state) {
		setEnabled(state == DebuggingState.PAUSED);
	}

	@Override
	public void execute(ActionEvent event) {
		synchronized (getDebugService()) {
			// Checked under the service's lock; if the session is no longer paused, the action
			// only disables itself until the next state event.
			if (getState() == DebuggingState.PAUSED) {
				resume();
				return;
			}
		}
		setEnabled(false);
	}

	private void resume() {
		final DebugSession session = getDebugService().getCurrentSession();
		// The controller gets the session's own parameters back, so a resume keeps whatever
		// settings the session currently holds.
		session.getController().resume(session.getParams());
	}
}
