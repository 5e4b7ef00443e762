/*
 * Builds DatabaseLocationPanel instances after checking that the entity is a Source or Target and
 * that location and type are not null. It attaches the application's DatabaseLocationCache when
 * the cache service has one. A panel without a cache gets no auto-completion and skips the cache
 * update on apply.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.integration.client.datalocation.cache.DatabaseLocationCache;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DatabaseLocation;

public final class DatabaseLocationPanelFactory {

	public static DatabaseLocationPanel newPanel(IntegrationEntity locatable,
			DatabaseLocation location, SourceTarget type) {
		// Rejects any other entity type with an IllegalArgumentException before a panel is built.
		Preconditions.checkArgument(locatable instanceof Source || locatable instanceof Target,
				"locatable must be a Source or a Target");
		Preconditions.checkNotNull(location, "location");
		Preconditions.checkNotNull(type, "type");

		DatabaseLocationPanel panel =
				new DatabaseLocationPanel(locatable, location, type);
		setCache(panel);
		return panel;
	}

	private static void setCache(DatabaseLocationPanel panel) {
		DatabaseLocationCache cache =
				Application.getCacheService().getCache(DatabaseLocationCache.class);
		// A null cache is skipped because setDataCache throws on null.
		if (cache != null) {
			panel.setDataCache(cache);
		}
	}

	/**
	 * Only static use is intended, so no instance can be made.
	 */
	private DatabaseLocationPanelFactory() {}
}
