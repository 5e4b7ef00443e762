/*
 * Receives the result of both single-operation runs on JobControl; the id is the same kind that
 * openActivityMonitor takes.
 */
package org.alrania.integration.client.ui.operation.jobcontrol;

import org.alrania.integration.client.server.ServerCallback;

public interface RunOperationCallback extends ServerCallback {

	/**
	 * Called when a job is executed that is associated with the operation.
	 * 
	 * @param activityId
	 *   the id of the activity for the job
	 */
	void done(long activityId);
}
