/*
 * Recovers one plugin's manifest into a project's manifest cache by searching per-server manifest
 * caches. restore tries the servers in the order given, and the first server whose cache holds a
 * manifest for the name wins. That manifest is added to the project cache and the search stops. A
 * DataCacheException from one server is printed and the next server is tried. If no server has the
 * manifest, the miss is only logged.
 */
package org.alrania.integration.client.ui.interchange;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

final class MissingPluginManifest
{
    private final String pluginName;
    private final PipelinePluginManifestCache projectCache;
    private Logger logger = Logger.getAnonymousLogger();


    public MissingPluginManifest(String pluginName, PipelinePluginManifestCache projectCache)
    {
        this.pluginName = pluginName;
        this.projectCache = projectCache;
    }

    public void setLogger(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * The caller's list order sets the priority, because the loop stops at the first server that
     * has the manifest.
     */
    public void restore(PipelinePluginManifestServerCache cache, List<KnownServer> servers)
    {
        for (KnownServer server : servers)
        {
            PipelinePluginManifestCache serverManifests = cache.getCache(server
                    .getServerInfo().getGuid());
            try
            {
                PipelinePluginManifest cachedManifest = serverManifests.getCachedManifest(pluginName);
                // A null result means this server's cache has no manifest under the name, so the
                // search moves on to the next server.
                if (cachedManifest == null)
                    continue;

                projectCache.add(Collections.singletonList(cachedManifest));
                logger.info("The manifest for the plugin " + pluginName + " was found in the " +
                            "cache for server " + server.getServerInfo().getName());
                // Returning here adds at most one manifest and skips the "could not find" log
                // below.
                return;
            }
            catch (DataCacheException e)
            {
                e.printStackTrace();
            }
        }

        logger.info("Could not find a manifest for the plugin " + pluginName);
    }

    @Override
    public String toString()
    {
        return pluginName;
    }
}
