package org.alrania.integration.client.server.useradmin;

import java.util.List;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

/**
 * Results come only through callbacks, never as return values. The mock calls them on the calling
 * thread after a delay, and includePasswords asks for passwords along with the users.
 */
public interface UserAdmin extends ServerCall {

	/**
	 * Retrieves users and groups from server.
	 *
	 * @param callback called when completed
	 */
	void getUsersAndGroups(GetUsersAndGroupsCallback callback, boolean includePasswords);

	/**
	 * Persists the specified users and groups in server.
	 *
	 * @param users users to set
	 * @param groups groups to set
	 * @param callback called when completed
	 */
	void setUsersAndGroups(
			List<User> users,
			List<Group> groups,
			ServerGuid serverId,
			SetUsersAndGroupsCallback callback);

	/**
	 * Retrieves information about the current user.
	 *
	 * @param callback callback called when completed
	 */
	void getUserInfo(GetUserInfoCallback callback);

	/**
	 * Updates information about the current user.
	 *
	 * @param user user information
	 * @param callback callback called when completed
	 */
	void setUserInfo(User user, SetUserInfoCallback callback);
}
