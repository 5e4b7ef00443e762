/*
 * Supplies file-share paths from a location cache to a path field, in UNC form with a
 * double-backslash prefix and a backslash separator. The list is loaded on first request and kept
 * until refresh clears it.
 */
package org.alrania.integration.client.ui.interchange.location.fileshare;

import java.util.Arrays;
import java.util.Collection;

import org.alrania.integration.client.datalocation.cache.FileShareLocationCache;
import org.alrania.integration.client.ui.interchange.location.panel.PathFieldSupport;

class CacheBasedPathProvider
    implements PathFieldSupport.PathProvider
{

    private final FileShareLocationCache cache;
    private Collection<String> paths;

    CacheBasedPathProvider(FileShareLocationCache cache)
    {
        assert cache != null : "cache cannot be null";
        this.cache = cache;
    }

    public Collection<String> getPaths()
    {
        // The cache is read only once; later cache changes stay invisible until refresh sets the
        // field back to null and the next call reloads.
        if(paths == null)
            paths = loadPathsFromCache();
        return paths;
    }

    public String getPrefix()
    {
        return "\\\\";
    }

    public String getSeparator()
    {
        return "\\";
    }

    public void refresh()
    {
        paths = null;
    }

    private Collection<String> loadPathsFromCache()
    {
        return Arrays.asList(cache.getPaths());
    }
}
