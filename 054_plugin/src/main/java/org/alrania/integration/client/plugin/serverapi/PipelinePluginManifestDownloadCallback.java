package org.alrania.integration.client.plugin.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;

/**
 * Represents a callback upon completition of a
 * {@link PipelinePluginInfoProvider#downloadPluginManifests(PipelinePluginManifestDownloadCallback)}.
 * 
 */
public interface PipelinePluginManifestDownloadCallback extends ServerCallback {

	/**
	 * Called when the plugin info has been downloaded.
	 * @param serverInfo Info regarding the server that contains the plugin.
	 * @param pluginInfo The plugin info, as xml strings.
	 */
	void pluginInfoDownloaded(ServerInfo serverInfo, PluginAsXml[] pluginInfo);

}
