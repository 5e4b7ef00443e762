/*
 * Reports completion of a user and group migration, passing back the server's ServerInfo.
 */
package com.alrania.integration.client.admin.server;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;

public interface MigrateUsersAndGroupsCallback extends ServerCallback {

	void done(ServerInfo serverInfo);

}
