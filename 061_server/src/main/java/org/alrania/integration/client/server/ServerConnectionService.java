/*
 * Read side of the client's server connection. It lets listeners subscribe to changes and reports
 * the current status, server name, GUID, info and user, each of which may be null.
 */
package org.alrania.integration.client.server;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.User;

@ParametersAreNonnullByDefault
public interface ServerConnectionService {

	void addServerConnectionListener(ServerConnectionListener listener);

	void removeServerConnectionListener(ServerConnectionListener listener);

	ConnectionStatus getConnectionStatus();

	@Nullable
	String getCurrentServerName();

	@Nullable
	ServerGuid getCurrentServerGuid();

	@Nullable
	ServerInfo getCurrentServerInfo();

	@Nullable
	User getCurrentUser();
}
