/*
 * Creates FileShareLocationPanel instances, rejecting null arguments. When the application's cache
 * service provides a FileShareLocationCache, the factory attaches it so the panel gets
 * auto-completion and records applied locations.
 */
package org.alrania.integration.client.ui.interchange.location.fileshare;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.integration.client.datalocation.cache.FileShareLocationCache;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.FileShareLocation;

public final class FileShareLocationPanelFactory
{

    private FileShareLocationPanelFactory()
    {
    }

    public static FileShareLocationPanel newPanel(FileShareLocation loc, SourceTarget type)
    {
        Preconditions.checkNotNull(loc, "loc");
        Preconditions.checkNotNull(type, "type");
        FileShareLocationPanel loc_panel = new FileShareLocationPanel(loc, type);
        setCache(loc_panel);
        return loc_panel;
    }

    private static void setCache(FileShareLocationPanel locPanel)
    {
        FileShareLocationCache cache = Application.getCacheService().getCache(FileShareLocationCache.class);
        // Without a cache the panel still works. It just has no path history, and apply does not
        // record the location anywhere.
        if(cache != null)
            locPanel.setDataCache(cache);
    }
}
