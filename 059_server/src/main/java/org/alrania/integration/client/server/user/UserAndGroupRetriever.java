/*
 * Fetches users and groups through a UserAdmin on the application worker and reports the outcome
 * in two places. fetch stores the callback and submits a FetchJob; the job's run passes itself to
 * getUsersAndGroups, so the result, a cancellation or a failure comes back into the job's own
 * methods. On success the UpdateHandler receives the lists first, then the optional
 * UpdateUserManagerCallback receives them with the server info. Cancellation and failure go only
 * to the callback.
 */
package org.alrania.integration.client.server.user;

import java.util.Collections;
import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.useradmin.GetUsersAndGroupsCallback;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

public final class UserAndGroupRetriever {

	public interface UpdateHandler {
		void updateCompleted(List<User> users, List<Group> groups);
	}

	private final UserAdmin serverUserAdmin;
	private final UpdateHandler updateHandler;
	private final boolean includePasswords;

	/**
	 * Set by fetch and read later from the job's methods; it may be null, so each of those methods
	 * checks it before calling.
	 */
	private UpdateUserManagerCallback callback;

	public UserAndGroupRetriever(
			final UserAdmin serverUserAdmin,
			final UpdateHandler updateHandler,
			final boolean includePasswords) {
		this.serverUserAdmin = serverUserAdmin;
		this.updateHandler = updateHandler;
		this.includePasswords = includePasswords;
	}

	public void fetch(final UpdateUserManagerCallback callback) {
		this.callback = callback;
		Application.getWorker().submitForParallel(new FetchJob());
	}

	private class FetchJob implements ApplicationWorker.SafeRunnable, GetUsersAndGroupsCallback {

		@Override
		public void run() {
			serverUserAdmin.getUsersAndGroups(this, includePasswords);
		}

		@Override
		public void gotUsersAndGroups(ServerInfo serverInfo, List<User> users, List<Group> groups) {
			// The handler runs before the callback, so a callback that reads the handler's store
			// already sees the new users and groups.
			updateHandler.updateCompleted(users, groups);
			if (callback != null) {
				// These are read-only views over the same lists the handler received, not copies.
				final List<User> unmodifiableUsers = Collections.<User>unmodifiableList(users);
				final List<Group> unmodifiableGroups = Collections.<Group>unmodifiableList(groups);
				callback.updateCompleted(serverInfo, unmodifiableUsers, unmodifiableGroups);
			}
		}

		@Override
		public void cancelled() {
			if (callback != null) {
				callback.cancelled();
			}
		}

		@Override
		public void caught(Throwable t) {
			if (callback != null) {
				callback.failed(t);
			}
		}
	}
}
