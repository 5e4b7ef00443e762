/*
 * Each request carries its own result callback. A single run reports the activity id of the job it
 * started, while running all scheduled operations reports only that it has finished.
 */
package org.alrania.integration.client.ui.operation.jobcontrol;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.id.OperationId;

/**
 * The JobControl server-call runs operations on an integration server.
 */
public interface JobControl extends ServerCall {

	void runOperation(OperationId opId, RunOperationCallback callback);
	
	void runOperationWithSourceData(
			OperationId opId, String sourceText, RunOperationCallback callback);
	
	void runAllScheduledOperations(RunAllScheduledOperationsCallback callback);
}
