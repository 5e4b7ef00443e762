package org.alrania.integration.client.server.useradmin;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

/**
 * Success path of getUsersAndGroups. serverInfo may be null, as the mock passes none; errors and
 * cancellation come through ServerCallback.
 */
public interface GetUsersAndGroupsCallback extends ServerCallback {

	/**
	 * Callback that gets called when users and groups have been retrieved
	 * from server.
	 *
	 * @param serverInfo server these entities belong to
	 * @param users list of users
	 * @param groups list of groups
	 */
	void gotUsersAndGroups(ServerInfo serverInfo, List<User> users, List<Group> groups);
}
