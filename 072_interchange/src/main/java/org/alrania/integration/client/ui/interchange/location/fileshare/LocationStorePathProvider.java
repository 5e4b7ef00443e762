/*
 * Supplies file-share paths taken from a DataLocationStore of FileShareLocations, in UNC form with
 * a double-backslash prefix and a backslash separator, for path-field completion. There is no
 * cached list: getPaths rebuilds the list from the store on every call, and refresh hands off to
 * the store's own refresh.
 */
package org.alrania.integration.client.ui.interchange.location.fileshare;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.client.ui.interchange.location.panel.PathFieldSupport;
import org.alrania.integration.data.location.DataLocationStore;
import org.alrania.integration.data.location.FileShareLocation;

class LocationStorePathProvider
    implements PathFieldSupport.PathProvider
{

    public LocationStorePathProvider(DataLocationStore<FileShareLocation> locationStore)
    {
        this.locationStore = locationStore;
    }

    public Collection<String> getPaths()
    {
        List<String> paths = Lists.newArrayList();
        for(FileShareLocation location : locationStore.locations())
        {
            String path = location.getPath();
            // Locations whose path is empty are skipped, so the list holds only paths that can be
            // offered as completions.
            if(path.length() > 0)
                paths.add(path);
        }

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
        locationStore.refresh();
    }

    private final DataLocationStore<FileShareLocation> locationStore;
}
