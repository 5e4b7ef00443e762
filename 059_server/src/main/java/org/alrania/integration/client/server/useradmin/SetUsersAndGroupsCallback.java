package org.alrania.integration.client.server.useradmin;

import org.alrania.integration.client.server.ServerCallback;

/**
 * Signals success only and returns no data; errors and cancellation use ServerCallback.
 */
public interface SetUsersAndGroupsCallback extends ServerCallback {

	/**
	 * Callback that gets called when users and groups have been set in server.
	 */
	void doneSettingUsersAndGroups();
}
