/*
 * A blocking UI job that fetches only the ODBC driver list from the integration server and keeps
 * just the driver names. runImpl sends one request, and the nested callback stores the names and
 * the server info. The callback releases a one-count latch on success, error or cancellation, and
 * it also serves as the job's uncaught-exception handler. Callers wait with waitUntilDone and then
 * check succeeded before reading the results.
 */
package org.alrania.integration.client.database.ui.drivers;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.database.serverapi.OdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.OdbcInfoProvider;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.lang.exception.ExceptionHandler;

final class GetOdbcDbDriversJob extends UiJob {

	private final OdbcDriverListCallback callback;
	private final CountDownLatch latch = new CountDownLatch(1);
	private boolean succeeded;
	private ServerInfo serverInfo;
	private String[] downloadedDriverNames;

	public GetOdbcDbDriversJob() {
		super(DatabaseUiResources.getString("GetDriversJob.Name"));
		callback = new Callback();
		// Routes exceptions thrown by the job itself to the same caught method that handles server
		// errors, so both release the latch.
		setUncaughtExceptionHandler((ExceptionHandler) callback);
		setBlockUntilDone(true);
	}

	public boolean succeeded() {
		return succeeded;
	}

	public void waitUntilDone() throws InterruptedException {
		latch.await();
	}

	public String[] getDownloadedDriverNames() {
		// Stays null until a successful response arrives; the array order matches the order of the
		// server's list.
		return downloadedDriverNames;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage("Downloading list of drivers from the server");

		OdbcInfoProvider server = IntegrationServer.getInstance().getServerCall(OdbcInfoProvider.class);
		server.getDrivers(callback);
	}

	@Override
	protected void onJobCancelled() {
		// Delegates to the callback so that cancellation releases the latch through the same path
		// as a server-side cancel.
		callback.cancelled();
	}

	private final class Callback extends AbstractServerCallback implements OdbcDriverListCallback {

		public Callback() {
			setErrorTitle(DatabaseUiResources.getString("GetDriversJob.ErrorMessage"));
		}

		@Override
		public void driversRetrieved(List<OdbcDriverDescriptor> updatedDrivers, ServerInfo serverInfo) {

			if (isCancelled()) {
				return;
			}

			// Once data has arrived, cancellation and interruption are turned off, so the names
			// array is always filled completely before success is signalled.
			setCanBeCancelled(false);
			setMayBeInterrupted(false);
			setMessage(DatabaseUiResources.getString("GetDriversJob.UpdateClient"));

			// succeeded is set before the names are stored, but waiters only read the results
			// after the latch is released at the end of this method.
			succeeded = true;
			GetOdbcDbDriversJob.this.serverInfo = serverInfo;
			int size = updatedDrivers.size();
			downloadedDriverNames = new String[size];
			for (int i = 0; i < size; ++i) {
				downloadedDriverNames[i] = updatedDrivers.get(i).getName();
			}

			latch.countDown();
		}

		@Override
		public void caught(Throwable exception) {

			// A late error after cancellation is dropped; the latch was already released by
			// cancelled.
			if (isCancelled()) {
				return;
			}

			setStatus(JobStatus.ERROR);
			setMessage(UiJobMessages.ERROR);

			super.caught(exception);

			latch.countDown();
		}

		@Override
		public void cancelled() {
			super.cancelled();
			
			latch.countDown();
		}
	}
}
