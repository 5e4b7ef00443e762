/*
 * Refreshes the model's target fields in the background. The callable fetches the fields from the
 * updater, and the receiver passes them to the model along with its current source header, asking
 * it to keep the existing mappings. Errors are logged at ATTENTION level, and the wait service is
 * handed to the worker.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.salesforce.bulkload.TargetFields;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

final class TargetFieldUpdateWorker {

	private final HeaderMappingsModel model;
	private final TargetFieldsUpdater updater;
	private final WaitService waitService;

	public TargetFieldUpdateWorker(HeaderMappingsModel model, TargetFieldsUpdater updater, WaitService waitService) {
		this.model = model;
		this.updater = updater;
		this.waitService = waitService;
	}

	public void execute() {
		createJob() //
				.swingWorkerBuilder() //
				.withErrorLog(ErrorLevel.ATTENTION, getClass()) //
				.withWaitService(waitService) //
				.buildAndExecute();
	}

	private Computation<TargetFields> createJob() {
		return Computation.create(new Callable<TargetFields>() {

			@Override
			public TargetFields call() throws Exception {
				return updater.getTargetFields();
			}

		}, new Receiver<TargetFields>() {

			@Override
			public void handle(TargetFields targetFields) {
				// The source header is read when the result arrives rather than when the job
				// starts, so a header changed in between is kept.
				model.updateAndRetainMappings(model.getSourceHeader(), targetFields);
			}

		});
	}

}
