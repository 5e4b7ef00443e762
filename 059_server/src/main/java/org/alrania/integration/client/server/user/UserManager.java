package org.alrania.integration.client.server.user;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

/**
 * Keeps the users and groups of the last completed update. Updating is asynchronous, so the
 * getters return older data until the update finishes.
 */
public interface UserManager {

	/**
	 * Returns all users for all servers.
	 * 
	 * @return user list
	 */
	ImmutableList<User> getAllUsers();

	/**
	 * Returns all groups for all servers.
	 * 
	 * @return group list
	 */
	ImmutableList<Group> getAllGroups();

	/**
	 * Updates users and groups of all servers.
	 * 
	 * @param userAdmin administration supporting users and groups
	 * @param includePasswords whether to include passwords
	 * @param callback listener notified when the update has completed
	 */
	void updateUsersAndGroups(UserAdmin userAdmin, boolean includePasswords, UpdateUserManagerCallback callback);
}
