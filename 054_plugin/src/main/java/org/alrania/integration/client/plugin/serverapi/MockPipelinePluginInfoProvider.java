/*
 * Simulates a plugin manifest download for tests. Each call either reports a mock error through
 * caught, or reads one plugin XML classpath resource and passes it with a new sandbox server
 * description to pluginInfoDownloaded.
 */
package org.alrania.integration.client.plugin.serverapi;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Random;
import java.util.UUID;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.io.KongaIoUtils;

/**
 * Mock version of {@link PipelinePluginInfoProvider}, useful for testing purposes only.
 * 
 */
final class MockPipelinePluginInfoProvider implements PipelinePluginInfoProvider {

	@Override
	public void downloadPluginManifests(PipelinePluginManifestDownloadCallback callback) {

		// randomly fail
		final Random rnd = new Random();
		// Only a draw of 0 passes, so roughly one call in a hundred fails.
		if (rnd.nextInt(100) < 1) {
			callback.caught(new IntegrationServerException("This is a mock error."));
		} else {
			try {

				final PluginAsXml[] xmls = new PluginAsXml[1];
				xmls[0] = loadMockPluginDescription();

				callback.pluginInfoDownloaded(getMockServer(), xmls);
			} catch (Exception e) {
				callback.caught(e);
			}
		}
	}

	private DefaultPluginAsXml loadMockPluginDescription() throws IOException, URISyntaxException {
		final URI uri = getClass().getResource("/org/alrania/integration/client/server/pluginmanagement/pipeline/plugin.xml").toURI();
		final File file = new File(uri);
		return new DefaultPluginAsXml(KongaIoUtils.read(file));
	}

	private ServerInfo getMockServer() {

		// A random GUID per call means each download reports a different server identity.
		final ServerInfo result = new ServerInfo(
			new ServerGuid(UUID.randomUUID().toString()),
			"Sandbox Server",
			VersionFactory.newVersion(2, 0, 0)
		);

		return result;
	}

}
