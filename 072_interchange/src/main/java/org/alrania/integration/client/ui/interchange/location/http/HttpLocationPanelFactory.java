/*
 * Creates HTTP location panels after checking both arguments for null. When the application's
 * cache service has an HTTP location cache, the factory attaches it, so the panel gets completion
 * history and cache updates on apply. The private constructor on an abstract class leaves the
 * static method as the only way to use it.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.integration.client.datalocation.cache.HttpLocationCache;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.HttpLocation;

public abstract class HttpLocationPanelFactory {

    public static HttpLocationPanel newPanel(HttpLocation loc, SourceTarget type) {
        Preconditions.checkNotNull(loc, "loc");
        Preconditions.checkNotNull(type, "type");
        HttpLocationPanel panel = new HttpLocationPanel(loc, type);
        setCache(panel);
        return panel;
    }

    private static void setCache(HttpLocationPanel panel) {
        HttpLocationCache cache = Application.getCacheService().getCache(HttpLocationCache.class);
        if (cache != null) {
            panel.setCache(cache);
        }
    }

    private HttpLocationPanelFactory() {
    }
}
