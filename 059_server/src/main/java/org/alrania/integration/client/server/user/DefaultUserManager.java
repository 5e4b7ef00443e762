package org.alrania.integration.client.server.user;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

/**
 * Holds the users and groups of the last completed update; both are empty until the first one
 * finishes.
 */
public final class DefaultUserManager implements UserManager {

	private ImmutableList<User> users = ImmutableList.of();
	private ImmutableList<Group> groups = ImmutableList.of();

	private final Object lock = new Object();

	/**
	 * Returns all users for all servers.
	 * 
	 * @return user list
	 */
	@Override
	public ImmutableList<User> getAllUsers() {
		// The lock makes the reference written on the worker thread visible here; the list is
		// immutable, so no copy is needed.
		synchronized (lock) {
			return users;
		}
	}

	/**
	 * Returns all groups for all servers.
	 * 
	 * @return group list
	 */
	@Override
	public ImmutableList<Group> getAllGroups() {
		synchronized (lock) {
			return groups;
		}
	}

	/**
	 * Updates users and groups of all servers.
	 * 
	 * @param userAdmin administration supporting users and groups
	 * @param includePasswords whether to include passwords
	 * @param callback listener notified when the update has completed
	 */
	@Override
	public void updateUsersAndGroups(final UserAdmin userAdmin, final boolean includePasswords, final UpdateUserManagerCallback callback) {
		// Returns at once. The fields change later on a worker thread, before the caller's
		// callback runs.
		new UserAndGroupRetriever(userAdmin, new UpdateCallback(), includePasswords)
			.fetch(callback);
	}

	private class UpdateCallback implements UserAndGroupRetriever.UpdateHandler {

		@Override
		public void updateCompleted(List<User> users, List<Group> groups) {
			synchronized (lock) {
				// Copies, so later changes to the lists the server call returned do not reach this
				// manager.
				DefaultUserManager.this.users = ImmutableList.copyOf(users);
				DefaultUserManager.this.groups = ImmutableList.copyOf(groups);
			}
		}
	}
}
