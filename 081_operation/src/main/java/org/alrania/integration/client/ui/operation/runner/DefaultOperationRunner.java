/*
 * Runs operations by validating the arguments, then handing a deferred submission to the
 * precondition checker, which runs the checks, saves the operation and starts the deploy gate with
 * that submission as its job. The deferred step builds a SubmitOperationJob, either for a repeat
 * count or for caller-supplied source data, and submits it.
 */
package org.alrania.integration.client.ui.operation.runner;

import com.google.common.base.Preconditions;

import java.io.Reader;
import java.util.List;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.ui.operation.jobcontrol.JobControl;
import org.alrania.integration.data.entity.Operation;
import org.alrania.system.ArgCheck;
import org.alrania.system.callback.Receiver;

public final class DefaultOperationRunner implements OperationRunner
{
	private final JobControl jobControl;
	private final OperationRunnerPreConditions preConditions;

	public DefaultOperationRunner(JobControl jobControl, OperationRunnerPreConditions preConditions)
	{
		this.jobControl = Preconditions.checkNotNull(jobControl);
		this.preConditions = Preconditions.checkNotNull(preConditions);
	}

	@Override
	public void run(final Operation op, final int timesToRun, final Receiver<Long> callback)
	{
		Preconditions.checkNotNull(op, "operation");
		// Checked up front, so bad input fails at the call and not later inside the deferred job.
		ArgCheck.checkPositive(timesToRun, "timesToRun");

		preConditions.checkAndRun(op, new Runnable() {
			@Override
			public void run()
			{
				submitOperation(op, timesToRun, callback);
			}
		});
	}

	private void submitOperation(Operation op, int timesToRun, Receiver<Long> callback)
	{
		UiJob job = new SubmitOperationJob(jobControl, op, timesToRun, callback);
		job.submit();
	}

	@Override
	public void runWithSourceData(final Operation operation, final Reader sourceData, final Receiver<Long> callback)
	{
		Preconditions.checkNotNull(operation, "operation");
		Preconditions.checkNotNull(sourceData, "sourceData");

		preConditions.checkAndRun(operation, new Runnable() {
			@Override
			public void run()
			{
				submitOperationWithSourceData(operation, sourceData, callback);
			}
		});
	}

	private void submitOperationWithSourceData(Operation op, Reader sourceData, Receiver<Long> callback)
	{
		UiJob job = new SubmitOperationJob(jobControl, op, sourceData, callback);
		job.submit();
	}

	@Override
	public void runAll(List<Operation> ops)
	{
		// Each operation runs once with no callback and goes through the checks on its own; an
		// empty list does nothing.
		for (Operation op : ops) {
			run(op, 1, NO_CALLBACK);
		}
	}
}
