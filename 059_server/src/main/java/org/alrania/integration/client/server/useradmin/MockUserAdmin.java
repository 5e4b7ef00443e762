/*
 * Implements UserAdmin without a server. Each call sleeps two seconds on the calling thread, then
 * answers from one lazily created, class-wide UserData that starts with three users and two
 * groups. Reads return fresh list copies, and setUsersAndGroups replaces the stored lists, so
 * later reads in the same JVM see the change. getUserInfo and setUserInfo always report
 * NotImplementedYetException through caught. If the sleep is interrupted, the callback gets
 * cancelled and nothing else happens.
 */
package org.alrania.integration.client.server.useradmin;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.User;
import org.alrania.lang.exception.NotImplementedYetException;

/*
 * Mock user administration working on dummy data.
 */
public final class MockUserAdmin implements UserAdmin {

	/**
	 * Copies lists both when storing and when returning them, so callers cannot change the stored
	 * lists by mutating what they pass in or get back; the User and Group objects themselves are
	 * shared.
	 */
	private static class UserData {

		private List<User> users = Lists.newArrayList();
		private List<Group> groups = Lists.newArrayList();

		public UserData() {
			createDummyData();
		}

		public void update(List<User> users, List<Group> groups) {
			this.users = Lists.newArrayList(users);
			this.groups = Lists.newArrayList(groups);
		}

		public List<User> getUsers() {
			return Lists.newArrayList(users);
		}

		public List<Group> getGroups() {
			return Lists.newArrayList(groups);
		}

		private void createDummyData() {
			final User admin = new User("Admin") {
				@Override
				public boolean isAdmin() {
					return true;
				}
			};
			final User alice = new User("Alice");
			final User bob = new User("Bob");
			Collections.addAll(users, admin, alice, bob);

			final Group administrators = new Group(new GroupId("14ec289d-1c2d-486e-98fb-16d5edbc5fbb"), "Administrators");
			administrators.addMember(admin);
			final Group usersGroup = new Group("Users");
			usersGroup.addMember(alice);
			usersGroup.addMember(bob);
			Collections.addAll(groups, administrators, usersGroup);
		}
	}

	// static user data so any changes are persistent for the "serverless" session
	private static UserData data;

	@Override
	public void getUsersAndGroups(final GetUsersAndGroupsCallback callback, final boolean includePasswords) {
		if (simulateWait(callback)) {
			final UserData data = getData();
			// The server info argument is null here because no real server is involved.
			callback.gotUsersAndGroups(null, data.getUsers(), data.getGroups());
		}
	}

	@Override
	public void setUsersAndGroups(List<User> users, List<Group> groups, final ServerGuid serverId, final SetUsersAndGroupsCallback callback) {
		if (simulateWait(callback)) {
			final UserData data = getData();
			data.update(users, groups);
			callback.doneSettingUsersAndGroups();
		}
	}

	@Override
	public void getUserInfo(final GetUserInfoCallback callback) {
		if (simulateWait(callback)) {
			callback.caught(new NotImplementedYetException());
		}
	}

	@Override
	public void setUserInfo(
			final User user,
			final SetUserInfoCallback callback) {
		if (simulateWait(callback)) {
			callback.caught(new NotImplementedYetException());
		}
	}

	/**
	 * Simulates waiting for server operation to complete.
	 *
	 * @return {@code true} if completed, {@code false} if interrupted
	 */
	private static boolean simulateWait(final ServerCallback callback) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code further up the stack can still see the
			// interruption, and returns false so the caller skips its operation.
			Thread.currentThread().interrupt();
			callback.cancelled();
			return false;
		}
		return true;
	}

	/**
	 * Returns static data that is persistent during this session.
	 *
	 * @return user data
	 */
	private static synchronized UserData getData() {
		// The method is synchronized, so concurrent first calls still create a single shared
		// instance.
		if (data == null) {
			data = new UserData();
		}
		return data;
	}
}
