/*
 * Runs a UI job that asks the server to turn the given schedules on or off, and passes the outcome
 * to the caller's callback. The ids are copied into an immutable set when the job is built, so
 * duplicates disappear and later changes to the caller's collection are ignored. The internal
 * callback relays done and cancelled unchanged, and it logs errors before relaying them. Uncaught
 * exceptions from runImpl arrive through the handler, and cancelling the job reports cancelled.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.google.common.collect.ImmutableSet;
import com.alrania.integration.client.admin.project.EnableSchedulesCallback;
import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.util.Collection;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.data.entity.id.ScheduleId;

public final class EnableSchedulesJob extends UiJob {

	private final ProjectAdministration serverApi;
	private final ImmutableSet<ScheduleId> scheduleIds;
	private final boolean enabled;
	private final EnableSchedulesCallback internalCallback;
	private final EnableSchedulesCallback externalCallback;

	public EnableSchedulesJob(
		ProjectAdministration serverApi,
		Collection<ScheduleId> scheduleIds,
		boolean enabled,
		EnableSchedulesCallback callback) {

		super(EnterpriseAdminResources.getString("EnableSchedulesJob.Name"));
		this.serverApi = serverApi;
		// ImmutableSet.copyOf throws NullPointerException for a null collection or null ids.
		this.scheduleIds = ImmutableSet.copyOf(scheduleIds);
		this.enabled = enabled;
		// Must not be null: every outcome is passed to it without a check.
		this.externalCallback = callback;
		this.internalCallback = new InternalCallback();
		setBlockUntilDone(true);
		setUncaughtExceptionHandler(internalCallback);
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage(EnterpriseAdminResources.getString("EnableSchedulesJob.Start"));
		serverApi.setSchedulesEnabled(scheduleIds, enabled, internalCallback);
	}

	@Override
	protected void onJobCancelled() {
		internalCallback.cancelled();
	}

	private class InternalCallback implements EnableSchedulesCallback {

		@Override
		public void done(Collection<ScheduleId> scheduleIds, boolean enabled) {
			externalCallback.done(scheduleIds, enabled);
		}

		@Override
		public void cancelled() {
			externalCallback.cancelled();
		}

		@Override
		public void caught(Throwable error) {
			// The error is logged before the caller's callback sees it.
			ErrorLog.attention(
				EnableSchedulesJob.class,
				EnterpriseAdminResources.getString("EnableSchedulesJob.Error") + ": " + error.getMessage(),
				error);
			externalCallback.caught(error);
		}
	}
}
