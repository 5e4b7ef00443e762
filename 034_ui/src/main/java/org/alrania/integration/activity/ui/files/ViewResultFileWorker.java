/*
 * Runs a Callable that produces a ResultFileSummary as a Swing background computation, shown
 * through a wait service. The result goes to a receiver only when it is non-null. Failures are
 * logged at ATTENTION level under this class.
 */
package org.alrania.integration.activity.ui.files;

import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.activity.client.files.ResultFileSummary;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

final class ViewResultFileWorker {

	private final Callable<ResultFileSummary> producer;
	private final Receiver<ResultFileSummary> publisher;
	
	public ViewResultFileWorker(Callable<ResultFileSummary> producer, Receiver<ResultFileSummary> receiver) {
		this.producer = producer;
		// The caller's receiver is wrapped, so it is never handed a null summary.
		this.publisher = new NullHandlingResultPublisher(receiver);
	}
	
	/**
	 * Each call builds and starts a fresh computation from the same producer and publisher.
	 */
	public void executeWithWaitService(WaitService service) {
		Computation.create(producer, publisher)
				.swingWorkerBuilder()
				.withWaitService(service)
				.withErrorLog(ErrorLevel.ATTENTION, getClass())
				.buildAndExecute();
	}
	
	private static class NullHandlingResultPublisher implements Receiver<ResultFileSummary> {
		
		private final Receiver<ResultFileSummary> impl;
		
		public NullHandlingResultPublisher(Receiver<ResultFileSummary> impl) {
			this.impl = impl;
		}
		
		@Override
		public void handle(ResultFileSummary summary) {
			// A null summary is dropped silently, and nothing else is notified.
			if (summary != null) {
				impl.handle(summary);
			}
		}
	}
}
