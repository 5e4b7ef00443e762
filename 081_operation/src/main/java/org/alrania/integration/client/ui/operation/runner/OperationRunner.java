/*
 * Contract for starting operations: repeated runs, batches without callbacks, or one run fed with
 * given source data, with instance ids reported to a receiver.
 */
package org.alrania.integration.client.ui.operation.runner;

import java.io.Reader;
import java.util.List;

import org.alrania.integration.data.entity.Operation;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;

public interface OperationRunner
{
	/**
	 * Shared receiver for callers that need no notification.
	 */
	Receiver<Long> NO_CALLBACK = (Receiver) NoReceiver.create();

	void run(Operation op, int timesToRun, Receiver<Long> callback);

	void runAll(List<Operation> ops);

	void runWithSourceData(Operation op, Reader sourceData, Receiver<Long> callback);
}
