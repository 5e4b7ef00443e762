package org.alrania.integration.client.plugin.serverapi;

import org.alrania.integration.client.server.ServerCall;

/**
 * Abstraction for an component that downloads a plugin xml packed from a Konga server.
 * 
 */
public interface PipelinePluginInfoProvider extends ServerCall {

	/**
	 * Downloads all the plugin manifest from a server and returns it through a callback.
	 * @param callback The callback used to notify download completion.
	 */
	void downloadPluginManifests(PipelinePluginManifestDownloadCallback callback);

}
