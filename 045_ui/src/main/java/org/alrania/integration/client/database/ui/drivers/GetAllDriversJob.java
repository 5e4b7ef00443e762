/*
 * A blocking UI job that downloads the ODBC and/or JDBC driver lists from the integration server
 * and gathers them into one list. runImpl asks for ODBC first and then JDBC; each answer arrives
 * through a callback object that adds descriptors to the shared list and records the server info.
 * A one-count latch is released by the callback for the last type requested, on an error, or on
 * cancellation, and waitUntilDone blocks on it. Callers should wait and then check succeeded
 * before reading getDownloadedDrivers or getServerInfo.
 */
package org.alrania.integration.client.database.ui.drivers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.database.serverapi.JdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.JdbcInfoProvider;
import org.alrania.integration.client.database.serverapi.OdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.OdbcInfoProvider;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;

final class GetAllDriversJob extends UiJob {

	/**
	 * Released exactly once in effect; further countDown calls after the count reaches zero have
	 * no effect, so several release paths can coexist.
	 */
	private final CountDownLatch latch = new CountDownLatch(1);
	/**
	 * Only set true by the callback for the last requested type, so it stays false after an error
	 * or a cancellation.
	 */
	private boolean succeeded;
	private ServerInfo serverInfo;

	private final List<DriverDescriptor> drivers = Lists.newArrayList();
	private final EnumSet<DriverType> typesToGet;

	public GetAllDriversJob() {
		this(EnumSet.allOf(DriverType.class));
	}

	public GetAllDriversJob(EnumSet<DriverType> typesToGet) {
		super(DatabaseUiResources.getString("GetDriversJob.Name"));

		Preconditions.checkArgument(!typesToGet.isEmpty(), "Must ask for at least one driver type");

		setBlockUntilDone(true);

		// A copy is kept, so later changes to the caller's set do not alter what this job fetches.
		this.typesToGet = typesToGet.clone();
	}

	public boolean succeeded() {
		return succeeded;
	}

	public void waitUntilDone() throws InterruptedException {
		latch.await();
	}

	public ImmutableList<DriverDescriptor> getDownloadedDrivers() {
		// Returns a snapshot; descriptors added after this call are not reflected.
		return ImmutableList.copyOf(drivers);
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	@Override
	protected void runImpl() throws InterruptedException {

		if (isAskingForODBC()) {
			getOdbcDrivers();
		}

		// JDBC is skipped when the job was cancelled while the ODBC request was in progress.
		if (isAskingForJDBC() && !isCancelled()) {
			getJdbcDrivers();
		}
	}

	private boolean isAskingForODBC() {
		return typesToGet.contains(DriverType.ODBC);
	}

	private boolean isAskingForJDBC() {
		return typesToGet.contains(DriverType.JDBC);
	}

	@Override
	protected void onJobCancelled() {
		// Releases waiters on cancellation because the callbacks return early once the job is
		// cancelled and would not count down.
		latch.countDown();
	}

	private void getOdbcDrivers() throws InterruptedException {
		setMessage(DatabaseUiResources.getString("GetDriversJob.Odbc"));

		OdbcCallback callback = new OdbcCallback();
		OdbcInfoProvider server = IntegrationServer.getInstance().getServerCall(OdbcInfoProvider.class);
		server.getDrivers(callback);
	}

	private void getJdbcDrivers() throws InterruptedException {
		setMessage(DatabaseUiResources.getString("GetDriversJob.Jdbc"));

		JdbcCallback callback = new JdbcCallback();
		JdbcInfoProvider server = IntegrationServer.getInstance().getServerCall(JdbcInfoProvider.class);
		server.getDrivers(callback);
	}

	/**
	 * Shared error and cancellation handling for both request callbacks.
	 */
	private abstract class CallbackBase extends AbstractServerCallback {

		public CallbackBase() {
			setErrorTitle(DatabaseUiResources.getString("GetDriversJob.ErrorMessage"));
		}

		@Override
		public final void caught(Throwable exception) {
			// After cancellation, errors are ignored; the latch was already released by
			// onJobCancelled.
			if (isCancelled()) {
				return;
			}

			setStatus(JobStatus.ERROR);
			setMessage(UiJobMessages.ERROR);

			super.caught(exception);

			latch.countDown();
		}

		@Override
		public final void cancelled() {
			super.cancelled();
			
			latch.countDown();
		}
	}

	private final class OdbcCallback extends CallbackBase implements OdbcDriverListCallback {

		@Override
		public void driversRetrieved(List<OdbcDriverDescriptor> updatedDrivers, ServerInfo serverInfo) {

			if (isCancelled()) {
				return;
			}

			GetAllDriversJob.this.serverInfo = serverInfo;

			drivers.addAll(updatedDrivers);

			// When JDBC was also requested, the JDBC callback finishes the job instead, so this
			// path neither marks success nor releases the latch. With ODBC alone, the job
			// completes here.
			if (!isAskingForJDBC()) {
				succeeded = true;
				latch.countDown();
			}
		}
	}

	private final class JdbcCallback extends CallbackBase implements JdbcDriverListCallback {

		@Override
		public void driversRetrieved(JdbcDriverDescriptor[] updatedDrivers, ServerInfo serverInfo) {

			if (isCancelled()) {
				return;
			}

			// Overwrites any server info stored by the ODBC callback, so the value from the last
			// answer wins.
			GetAllDriversJob.this.serverInfo = serverInfo;

			// Past this point the job can no longer be cancelled or interrupted, so the list is
			// completed and success is recorded without a cancellation check in between.
			setCanBeCancelled(false);
			setMayBeInterrupted(false);
			setMessage(DatabaseUiResources.getString("GetDriversJob.UpdateClient"));

			for (JdbcDriverDescriptor updatedDriver : updatedDrivers) {
				drivers.add(updatedDriver);
			}

			succeeded = true;

			latch.countDown();
		}
	}
}
