package org.alrania.integration.client.server.useradmin;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.user.User;

/**
 * Success path of getUserInfo; errors and cancellation arrive through ServerCallback.
 */
public interface GetUserInfoCallback extends ServerCallback {

	/**
	 * User information returned from server.
	 *
	 * @param user current user
	 */
	void gotUserInfo(User user);
}
