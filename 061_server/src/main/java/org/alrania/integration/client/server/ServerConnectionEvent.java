/*
 * Carries a connection status change from a ServerConnectionService to its listeners, together
 * with the server info, credentials and user at that moment. isConnected is true only for
 * CONNECTED, and getServerName returns null, rather than failing, when no server info was
 * supplied.
 */
package org.alrania.integration.client.server;

import java.util.EventObject;

import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.user.User;

public final class ServerConnectionEvent extends EventObject {

	private final ConnectionStatus status;
	private final ServerInfo serverInfo;
	private final LoginCredentials credentials;
	private final User user;

	public ServerConnectionEvent(
			final ServerConnectionService source,
			final ConnectionStatus status,
			final ServerInfo serverInfo,
			final LoginCredentials credentials,
			final User user) {
		super(source);
		this.status = status;
		this.serverInfo = serverInfo;
		this.credentials = credentials;
		this.user = user;
	}

	public final ConnectionStatus getStatus() {
		return this.status;
	}

	public final boolean isConnected() {
		return this.status == ConnectionStatus.CONNECTED;
	}

	public final ServerInfo getServerInfo() {
		return this.serverInfo;
	}

	public final String getServerName() {
		return this.serverInfo != null ?
				this.serverInfo.getName() : null;
	}

	public final LoginCredentials getCredentials() {
		return this.credentials;
	}

	public final User getUser() {
		return user;
	}
}
