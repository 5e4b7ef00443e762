/*
 * Creates LocalFileLocationPanel instances. A null location or type is rejected with a
 * NullPointerException. When the application's cache service has a LocalFileLocationCache, it is
 * attached; otherwise the panel has no completion history and skips cache updates. The server
 * manager is not set here, so callers must call setServerManager before display.
 */
package org.alrania.integration.client.ui.interchange.location.local;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.integration.client.datalocation.cache.LocalFileLocationCache;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.LocalFileLocation;

public final class LocalFileLocationPanelFactory {
    public static LocalFileLocationPanel newPanel(LocalFileLocation loc, SourceTarget type) {
        Preconditions.checkNotNull(loc, "loc");

        Preconditions.checkNotNull(type, "type");

        LocalFileLocationPanel panel = new LocalFileLocationPanel(loc, type);
        setCache(panel);
        return panel;
    }

    private static void setCache(LocalFileLocationPanel p) {
        LocalFileLocationCache cache =
                Application.getCacheService().getCache(
                    LocalFileLocationCache.class);
        if (cache != null) {
            p.setCache(cache);
        }
    }
}
