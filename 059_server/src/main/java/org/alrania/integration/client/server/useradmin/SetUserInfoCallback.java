package org.alrania.integration.client.server.useradmin;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.user.User;

/**
 * Success path of setUserInfo; the mock never calls it and reports an error through caught
 * instead.
 */
public interface SetUserInfoCallback extends ServerCallback {

	/**
	 * Called when user information has been set.
	 *
	 * @param user current user
	 */
	void userInfoSet(User user);
}
