/*
 * Refreshes value caches for a project on a background thread. Each entity config's own cache is
 * refreshed first, then a fixed list of data location caches fetched from the application's cache
 * service.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.Application;
import org.alrania.integration.client.datalocation.cache.DataLocationCache;
import org.alrania.integration.client.datalocation.cache.DatabaseLocationCache;
import org.alrania.integration.client.datalocation.cache.FileShareLocationCache;
import org.alrania.integration.client.datalocation.cache.FtpLocationCache;
import org.alrania.integration.client.datalocation.cache.HttpLocationCache;
import org.alrania.integration.client.datalocation.cache.LdapLocationCache;
import org.alrania.integration.client.datalocation.cache.LocalFileLocationCache;
import org.alrania.integration.client.datalocation.cache.TemporaryStorageLocationCache;
import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.data.project.IntegrationProject;

final class ValueCacheUpdater {
	private final EntityConfigRegistry entityConfigs;

	public ValueCacheUpdater(EntityConfigRegistry entityConfigs) {
		this.entityConfigs = entityConfigs;
	}

	/**
	 * Returns immediately. Each call starts a separate thread, so overlapping calls can refresh
	 * caches at the same time.
	 */
	public void update(final IntegrationProject project) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() { updateImpl(project); }
		});
		// NORM_PRIORITY is 5, so the worker runs at priority 3, below normal-priority threads.
		thread.setPriority(Thread.NORM_PRIORITY - 2);
		thread.start();
	}

	private void updateImpl(IntegrationProject project) {
		for (EntityConfig config : entityConfigs.allConfigs()) {
			config.updateValueCache(project);
		}

		updateDataLocationCaches(project);
	}

	private void updateDataLocationCaches(IntegrationProject project) {
		// Updates the caches one at a time, in this order, on the worker thread.
		updateCache(project, FileShareLocationCache.class);
		updateCache(project, DatabaseLocationCache.class);
		updateCache(project, FtpLocationCache.class);
		updateCache(project, LdapLocationCache.class);
		updateCache(project, HttpLocationCache.class);
		updateCache(project, TemporaryStorageLocationCache.class);
		updateCache(project, LocalFileLocationCache.class);
	}

	private <T extends DataLocationCache> void updateCache(
		IntegrationProject project, Class<T> cacheClass) {

		DataLocationCache cache = Application.getCacheService().getCache(cacheClass);

		// A cache class not registered with the cache service yields null and is skipped, so it
		// does not stop the rest of the update.
		if (cache != null) {
			cache.update(project);
		}
	}
}
