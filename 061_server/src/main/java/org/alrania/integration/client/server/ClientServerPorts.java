package org.alrania.integration.client.server;

import org.alrania.integration.client.ClientApplicationProperties;
import org.alrania.util.properties.ReadOnlyProperties;

/**
 * Ports are read once at construction, so later property changes are not seen. An absent property
 * falls back to 80, or to 443 for the SSL port.
 */
public final class ClientServerPorts implements ServerPorts {

	private final static String APACHE_PORT_NON_SSL = "APACHE_PORT_NON_SSL";
	private final static String APACHE_PORT_SSL = "APACHE_PORT_SSL";

	private final int standard;
	private final int https;

	public ClientServerPorts() {
		final ReadOnlyProperties props = ClientApplicationProperties
				.getInstance();
		this.standard = props.getInt(APACHE_PORT_NON_SSL, 80);
		this.https = props.getInt(APACHE_PORT_SSL, 443);
	}

	/**
	 * @see org.alrania.integration.client.server.ServerPorts#getDefaultPort()
	 */
	public int getDefaultPort() {
		return standard;
	}

	/**
	 * @see org.alrania.integration.client.server.ServerPorts#getDefaultHttpsPort()
	 */
	public int getDefaultHttpsPort() {
		return https;
	}
}
