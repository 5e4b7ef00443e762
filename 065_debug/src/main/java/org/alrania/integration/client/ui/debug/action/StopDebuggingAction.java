/*
 * Stops the current debug session, and is enabled in every state except IDLE, so it works both
 * while running and while paused.
 */
package org.alrania.integration.client.ui.debug.action;

import java.awt.event.ActionEvent;

import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebuggingState;

public final class StopDebuggingAction extends AbstractDebugAction {

	public static final String ID = "action.debug.Stop";

	public StopDebuggingAction(DebugService debugService) {
		super(ID, debugService);
	}

	@Override
	protected void handleNewState(DebuggingState state) {
		setEnabled(state != DebuggingState.IDLE);
	}

	@Override
	public void execute(ActionEvent event) {
		synchronized (getDebugService()) {
			// Checked under the service's lock; once the state is IDLE, a late click only disables
			// the action.
			if (getState() != DebuggingState.IDLE) {
				stopDebugging();
				return;
			}
		}
		setEnabled(false);
	}

	private void stopDebugging() {
		getDebugService().getCurrentSession().getController().stop();
	}
}
