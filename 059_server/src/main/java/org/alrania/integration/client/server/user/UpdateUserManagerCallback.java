package org.alrania.integration.client.server.user;

import java.util.List;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

/**
 * Notified when the update of users and groups completes.
 */
public interface UpdateUserManagerCallback {

	/**
	 * Called when update completed successfully.
	 * 
	 * @param serverInfo server the update originated from
	 * @param users all users retrieved
	 * @param groups all groups retrieved
	 */
	void updateCompleted(ServerInfo serverInfo, List<User> users, List<Group> groups);

	/**
	 * Called when update cancelled.
	 */
	void cancelled();

	/**
	 * Called when update failed.
	 * 
	 * @param cause cause for the failure
	 */
	void failed(Throwable cause);
}
