/*
 * Callbacks that ScriptPluginTree registers with a plugin provider, for server connection changes
 * and plugin list changes.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import org.alrania.integration.client.server.ServerInfo;

public interface ScriptPluginProviderListener {

	void serverConnectionChanged(ServerInfo server);

	void availablePluginsChanged();
}
