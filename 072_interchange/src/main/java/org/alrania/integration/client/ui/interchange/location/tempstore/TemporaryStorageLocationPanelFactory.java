/*
 * Creates a TemporaryStorageLocationPanel after rejecting a null location or null type. It then
 * looks up the temporary storage cache from the application's cache service and attaches it if one
 * exists.
 */
package org.alrania.integration.client.ui.interchange.location.tempstore;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.integration.client.datalocation.cache.TemporaryStorageLocationCache;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.TemporaryStorageLocation;

public final class TemporaryStorageLocationPanelFactory {

	public static TemporaryStorageLocationPanel newPanel(TemporaryStorageLocation loc, SourceTarget type) {
		Preconditions.checkNotNull(loc, "loc");
		Preconditions.checkNotNull(type, "type");
		TemporaryStorageLocationPanel panel = new TemporaryStorageLocationPanel(loc, type);
		setCache(panel);
		return panel;
	}

	private static void setCache(TemporaryStorageLocationPanel panel) {
		TemporaryStorageLocationCache cache = Application.getCacheService()
				.getCache(TemporaryStorageLocationCache.class);
		// With no cache, the panel keeps a null cache: apply then skips the cache update and no
		// path auto-completion is installed.
		if (cache != null) {
			panel.setDataCache(cache);
		}
	}
}
