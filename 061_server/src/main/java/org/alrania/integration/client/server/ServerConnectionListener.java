/*
 * Notified with a ServerConnectionEvent whenever the server connection changes.
 */
package org.alrania.integration.client.server;

import java.util.EventListener;

public interface ServerConnectionListener extends EventListener {
	void serverConnectionChanged(ServerConnectionEvent event);
}
