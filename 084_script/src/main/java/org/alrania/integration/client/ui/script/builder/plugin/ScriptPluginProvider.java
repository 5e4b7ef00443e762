package org.alrania.integration.client.ui.script.builder.plugin;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

/**
 * Provides access to available plugins. Listeners will be notified
 * when the list of available plugins has changed.
 */
public interface ScriptPluginProvider {

	/**
	 * Null while no server is connected. Callers synchronize on the provider to read this together
	 * with getAvailablePlugins.
	 */
	ServerInfo getCurrentServer();

	ImmutableList<PipelinePluginManifest> getAvailablePlugins();

	void refresh();

	void addListener(ScriptPluginProviderListener listener);

	void removeListener(ScriptPluginProviderListener listener);
}
