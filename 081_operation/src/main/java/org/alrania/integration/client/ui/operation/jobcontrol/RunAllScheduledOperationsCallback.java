/*
 * Receives the result of JobControl.runAllScheduledOperations, which carries no data beyond
 * completion.
 */
package org.alrania.integration.client.ui.operation.jobcontrol;

import org.alrania.integration.client.server.ServerCallback;

public interface RunAllScheduledOperationsCallback extends ServerCallback {

	/**
	 * Called when the request to run all scheduled Operations has completed.
	 */
	void done();
}
