/*
 * Pauses the current debug session, and is enabled only while the service reports RUNNING.
 */
package org.alrania.integration.client.ui.debug.action;

import java.awt.event.ActionEvent;

import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebuggingState;

public final class PauseDebuggingAction extends AbstractDebugAction {

	public static final String ID = "action.debug.Pause";

	public PauseDebuggingAction(DebugService debugService) {
		super(ID, debugService);
	}

	@Override
	protected void handleNewState(DebuggingState state) {
		setEnabled(state == DebuggingState.RUNNING);
	}

	@Override
	public void execute(ActionEvent event) {
		// The state is re-checked under the service's lock, so a click that arrives after the
		// state has changed disables the action instead of calling pause.
		synchronized (getDebugService()) {
			if (getDebugService().getState() == DebuggingState.RUNNING) {
				pause();
				return;
			}
		}
		setEnabled(false);
	}

	private void pause() {
		// Relies on a current session existing whenever the state is RUNNING.
		getDebugService().getCurrentSession().getController().pause();
	}
}
