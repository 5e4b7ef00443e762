/*
 * Declares the cache of temporary storage paths, whose ID is the location class name.
 */
package org.alrania.integration.client.datalocation.cache;

import org.alrania.integration.data.location.TemporaryStorageLocation;

public interface TemporaryStorageLocationCache extends DataLocationCache<TemporaryStorageLocation> {

    /** ID for the cache. */
    String ID = TemporaryStorageLocation.class.getName();
    
    public String[] getPaths();

    public boolean removePath(String path);
}
