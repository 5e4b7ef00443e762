package org.alrania.integration.client.database;

import java.util.Collection;

import org.alrania.integration.database.driver.DriverDescriptor;

/**
 * Notified by DatabaseDriverCache after update has stored the drivers, outside the cache's lock.
 */
public interface DatabaseDriverCacheListener {

    /**
     * Called after the cache has been updated with a new set of drivers.
     *
     * @param newSet	the new list of drivers
     */
    void cacheWasUpdated(Collection<? extends DriverDescriptor> newSet);
}
