/*
 * Runs the user and group migration as a UI job and lets another thread wait for its result.
 * runImpl passes the lists and the destination to ServerAdministration together with a callback.
 * The callback releases a one-count latch on done, on cancel or on error, and only done records
 * success. waitForSuccess blocks on that latch and returns the recorded flag. Job cancellation and
 * uncaught exceptions are routed into the same callback.
 */
package com.alrania.integration.client.ui.admin.user;

import com.alrania.integration.client.admin.server.MigrateUsersAndGroupsCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

final class MigrateUsersAndGroupsJob extends UiJob {

	private final ServerAdministration serverApi;
	private final List<User> users;
	private final List<Group> groups;
	private final String destinationServer;
	private final MigrateUsersAndGroupsCallback callback;
	/**
	 * A count of one, so the first of done, cancelled or caught frees the waiters, and any later
	 * countDown has no effect.
	 */
	private final CountDownLatch latch;
	/**
	 * Set only by done, so it stays false after a cancel or an error.
	 */
	private boolean success;

	public MigrateUsersAndGroupsJob(ServerAdministration serverApi, List<User> users, List<Group> groups, String destinationServer) {

		super(EnterpriseAdminResources.getString("MigrateUsersAndGroupsJob.Name"));

		this.serverApi = serverApi;
		this.users = users;
		this.groups = groups;
		this.destinationServer = destinationServer;
		callback = new CallbackImpl();
		latch = new CountDownLatch(1);

		setBlockUntilDone(true);
		// Routing exceptions to the callback makes a failure release the latch instead of leaving
		// waitForSuccess blocked.
		setUncaughtExceptionHandler(callback);
	}

	@Override
	protected void runImpl() throws InterruptedException {
		serverApi.migrateUsersAndGroups(users, groups, destinationServer, callback);
	}

	/**
	 * Returns false if interrupted while waiting, and restores the thread's interrupt flag.
	 */
	public boolean waitForSuccess() {
		try {
			latch.await();
			return success;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	@Override
	protected void onJobCancelled() {
		callback.cancelled();
	}

	private class CallbackImpl implements MigrateUsersAndGroupsCallback {

		@Override
		public void done(ServerInfo toServer) {
			success = true;
			latch.countDown();
		}

		@Override
		public void cancelled() {
			latch.countDown();
		}

		@Override
		public void caught(Throwable throwable) {
			latch.countDown();
			String message = EnterpriseAdminResources.getString("MigrateUsersAndGroupsJob.Error");
			// The logged text joins the resource message and the exception's message with ": ".
			ErrorLog.attention(MigrateUsersAndGroupsJob.class, message + ": " + throwable.getMessage(), throwable);
		}
	}
}
