/*
 * Runs a UI job that asks the server to set whether the schedules of the given operations are
 * enabled, and reports the outcome to the caller's callback. The ids are copied into an immutable
 * set at construction, so duplicates are dropped and later changes to the caller's collection do
 * not reach the request. The internal callback passes done and cancelled straight through. Errors
 * are logged first and then forwarded, including uncaught ones from runImpl, which reach the
 * callback through the handler. Cancelling the job reports cancelled to the caller.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.google.common.collect.ImmutableSet;
import com.alrania.integration.client.admin.project.EnableOperationSchedulesCallback;
import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.util.Collection;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.data.entity.id.OperationId;

public final class EnableOperationSchedulesJob extends UiJob {

	private final ProjectAdministration serverApi;
	private final ImmutableSet<OperationId> operationIds;
	private final boolean enabled;
	private final EnableOperationSchedulesCallback internalCallback;
	private final EnableOperationSchedulesCallback externalCallback;

	public EnableOperationSchedulesJob(
		ProjectAdministration serverApi,
		Collection<OperationId> operationIds,
		boolean enabled,
		EnableOperationSchedulesCallback callback) {

		super(EnterpriseAdminResources.getString("EnableOperationSchedulesJob.Name"));
		this.serverApi = serverApi;
		// ImmutableSet.copyOf throws NullPointerException for a null collection or for null
		// elements.
		this.operationIds = ImmutableSet.copyOf(operationIds);
		this.enabled = enabled;
		// Must not be null, because every outcome is forwarded to it without a check.
		this.externalCallback = callback;
		this.internalCallback = new InternalCallback();
		setBlockUntilDone(true);
		setUncaughtExceptionHandler(internalCallback);
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage(EnterpriseAdminResources.getString("EnableOperationSchedulesJob.Start"));
		serverApi.setOperationSchedulesEnabled(operationIds, enabled, internalCallback);
	}

	@Override
	protected void onJobCancelled() {
		// A cancel reaches the caller through the same internal callback that a server result
		// would use.
		internalCallback.cancelled();
	}

	private class InternalCallback implements EnableOperationSchedulesCallback {

		@Override
		public void done(Collection<OperationId> operationIds, boolean enabled) {
			externalCallback.done(operationIds, enabled);
		}

		@Override
		public void cancelled() {
			externalCallback.cancelled();
		}

		@Override
		public void caught(Throwable error) {
			// The error is written to the error log before the caller hears of it, so it is
			// recorded whatever the caller does with it.
			ErrorLog.attention(
				EnableOperationSchedulesJob.class,
				EnterpriseAdminResources.getString("EnableOperationSchedulesJob.Error") + ": " + error.getMessage(),
				error);
			externalCallback.caught(error);
		}
	}
}
