/*
 * Parses "host" or "host:port" text into ServerAddress values and fills in a missing port from a
 * ServerPorts source, chosen by the HTTPS flag. The addresses it creates hold a trimmed, non-empty
 * host and a port in 1..65535, and they compare host names case-insensitively.
 */
package org.alrania.integration.client.server;

import com.google.common.base.Preconditions;

public class ServerAddressFactory {

	private final ServerPorts serverPorts;

	/**
	 * Wraps two fixed port numbers in an anonymous ServerPorts.
	 */
	public static ServerAddressFactory usingPorts(
			final int nonHttpsPort,
			final int httpsPort) {
		return new ServerAddressFactory(new ServerPorts() {

			@Override
			public int getDefaultPort() {
				return nonHttpsPort;
			}

			@Override
			public int getDefaultHttpsPort() {
				return httpsPort;
			}
		});
	}

	public ServerAddressFactory(final ServerPorts serverPorts) {
		this.serverPorts = serverPorts;
	}

	/**
	 * Example: " alpha:8080 " trims and splits to ["alpha", "8080"], giving port 8080. "alpha"
	 * with useHttps gives the default HTTPS port. "a:b:c" has three parts and is rejected. A null
	 * input fails on trim with NullPointerException.
	 */
	public ServerAddress fromString(
			final String serverAddress,
			final boolean useHttps)
			throws IllegalServerAddressException {

		final String address = serverAddress.trim();

		// Checked before splitting because String.split drops trailing empty strings, so "alpha:"
		// would otherwise split to one part and silently get the default port.
		if (address.endsWith(":")) {
			throw new IllegalServerAddressException(address);
		}

		ServerAddress addressObject = null;

		String serverName = null;
		int port = -1;
		final String[] parts = address.split(":");

		switch (parts.length) {
			case 1:
				serverName = address;
				port = getDefaultPort(useHttps);
				break;

			case 2:
				serverName = parts[0];
				try {
					// No trimming here, so "alpha: 80" fails to parse and is rejected.
					port = Integer.parseInt(parts[1]);
				}
				catch (final NumberFormatException e) {
					throw new IllegalServerAddressException(
							"Invalid port number: " + address);
				}
				break;

			default:
				throw new IllegalServerAddressException(address);
		}

		try {
			// The constructor's IllegalArgumentException, for an empty host such as ":8080" or an
			// out-of-range port such as 0 or 70000, is rethrown as IllegalServerAddressException.
			addressObject = new ServerAddressImpl(serverName, port);
		}
		catch (final IllegalArgumentException e) {
			throw new IllegalServerAddressException("Invalid server address: "
					+ address + ". " + e.getMessage());
		}

		return addressObject;
	}

	private int getDefaultPort(final boolean useHttps) {
		return useHttps ?
				serverPorts.getDefaultHttpsPort()
				: serverPorts.getDefaultPort();
	}

	/**
	 * Private implementation of ServerAddress.
	 */
	private static final class ServerAddressImpl implements ServerAddress {

		private final String serverName;
		private final int portNumber;

		private ServerAddressImpl(final String name, final int portNumber) {
			final String host = name.trim();
			Preconditions.checkArgument(!host.isEmpty(),
					"The server name cannot be empty.");
			Preconditions.checkArgument(portNumber >= 1
					&& portNumber <= 65535,
					"The port number must be in the range [1, 65535].");

			this.serverName = host;
			this.portNumber = portNumber;
		}

		@Override
		public String getServerName() {
			return this.serverName;
		}

		@Override
		public int getPortNumber() {
			return this.portNumber;
		}

		@Override
		public String toString() {
			return serverName + ":" + portNumber;
		}

		@Override
		public boolean equals(final Object obj) {

			if (obj == this) {
				return true;
			}

			if (obj instanceof ServerAddressImpl) {
				final ServerAddressImpl addr = (ServerAddressImpl) obj;
				return this.serverName.equalsIgnoreCase(addr.serverName)
						&& this.portNumber == addr.portNumber;
			}

			return false;
		}

		@Override
		public int hashCode() {
			int hashCode = 17;
			// Lowercases the name so equal addresses that differ only in letter case get the same
			// hash.
			hashCode = 31 * hashCode + this.serverName.toLowerCase().hashCode();
			hashCode = 31 * hashCode + this.portNumber;

			return hashCode;
		}
	}
}
