/*
 * Finds the plugins applied to a project's Source, Target and WebServiceCall entities and restores
 * any whose manifest is not in the project's manifest cache. A plugin also counts as missing when
 * the cache lookup throws. For each missing plugin, MissingPluginManifest searches the server
 * caches in the order set by the constructor's sort. run() only submits the work to the
 * application's parallel worker. A static set makes the scan happen at most once per project ID in
 * the process, and any failure is reported to ErrorLog.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.alrania.application.Application;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.MutableAppliedPipelinePluginStore;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.util.ServerComparators;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

final class MissingPluginManifestFinder
{
    /**
     * Static, so it is shared by every finder. It is synchronized because runImpl runs on worker
     * threads. Nothing in this class removes entries.
     */
    private static final Set<IntegrationProjectId> checkedProjects =
            Collections.synchronizedSet(new HashSet<IntegrationProjectId>());

    private final IntegrationProject project;
    private final ProjectPluginInfo projectPlugins;
    private final List<KnownServer> knownServers;
    private final PipelinePluginManifestServerCache serverCache;
    private Logger logger = Logger.getAnonymousLogger();

    public MissingPluginManifestFinder(IntegrationProject project,
                                       ProjectPluginInfo projectPlugins, ServerManager manager,
                                       PipelinePluginManifestServerCache serverCache)
    {
        this.project = project;
        this.projectPlugins = projectPlugins;
        this.serverCache = serverCache;

        knownServers = manager.getRegisteredServers();
        // Sorts the list returned by the server manager in place, in reverse of
        // SORT_BY_LATEST_LOGIN. Each restore later tries servers in this order.
        Collections.sort(knownServers, Collections.reverseOrder(ServerComparators.SORT_BY_LATEST_LOGIN));
    }

    public void setLogger(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * Returns at once. The scan runs later on a worker thread, so callers get no result and see no
     * exception from it.
     */
    public void run()
    {
        Application.getWorker().submitForParallel(new Runnable()
        {
            @Override
            public void run()
            {
                runImpl();
            }
        });
    }

    private void runImpl()
    {
        try
        {
            // add returns false when the ID is already present, so only the first caller scans.
            // The ID stays marked even if the rest of the scan fails.
            if (!checkedProjects.add(project.getID()))
                return;

            logger.info("Looking for missing plugin manifests in the project " +
                        project.getName());

            Set<String> pluginNames = collectPluginNames();
            // With no applied plugins there is nothing to look up, so the manifest caches are not
            // touched.
            if (pluginNames.isEmpty())
                return;

            restoreMissingManifests(pluginNames);
        }
        catch (Exception e)
        {
            ErrorLog.internal(MissingPluginManifestFinder.class, "An error occurred while " +
                "looking for missing plugin manifests.", e);
        }
    }

    private Set<String> collectPluginNames()
    {
        // A set, so a plugin applied to many entities is looked up and restored once.
        HashSet<String> names = Sets.newHashSet();

        collectPluginNames(Source.class, names);
        collectPluginNames(Target.class, names);
        collectPluginNames(WebServiceCall.class, names);

        logger.info("The following plugins are used in the project: " + names);
        return names;
    }

    /**
     * Adds the plugin ID name of every applied plugin associated with each entity of the given
     * class.
     */
    private void collectPluginNames(Class<? extends IntegrationEntity> entityClass, Set<String> names)
    {
        MutableAppliedPipelinePluginStore appliedPlugins = projectPlugins.getAppliedPlugins();
        for (IntegrationEntity entity : project.getAllEntitiesOfClass(entityClass))
        {
            AppliedPipelinePlugin[] allAssociations = appliedPlugins.getAllAssociations(entity);
            for (AppliedPipelinePlugin plugin : allAssociations)
            {
                names.add(plugin.getPluginId().getName());
            }
        }
    }

    private void restoreMissingManifests(Set<String> names)
    {
        PipelinePluginManifestCache manifestCache = projectPlugins.getManifestCache();
        for (String name : names)
        {
            if (isMissing(name))
            {
                // Each missing name gets its own MissingPluginManifest, which writes into the
                // project's manifest cache and logs through this finder's logger.
                MissingPluginManifest manifest = new MissingPluginManifest(name, manifestCache);
                manifest.setLogger(logger);
                manifest.restore(serverCache, knownServers);
            }
        }
    }

    /**
     * Returns true when the project cache has no manifest for the name. It also returns true when
     * the lookup throws, so a cache error still leads to a restore attempt.
     */
    private boolean isMissing(String name)
    {
        try
        {
            PipelinePluginManifestCache pluginCache = projectPlugins.getManifestCache();
            PipelinePluginManifest manifest = pluginCache.getCachedManifest(name);
            if (manifest == null)
                return true;
        }
        catch (DataCacheException e)
        {
            logger.info("Error from cache: " + e.getMessage());
            e.printStackTrace();
            return true;
        }

        return false;
    }
}
