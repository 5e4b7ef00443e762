/*
 * Fans out driver cache updates for DatabaseDriverCache, which keeps one instance of this manager
 * and fires cacheWasUpdated after each update.
 */
package org.alrania.integration.client.database;

import java.util.Collection;

import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

/**
 * Manages the listeners that are notified of changes in the database driver cache.
 *
 * @see DatabaseDriverCache
 */
public class DatabaseDriverCacheListeners extends AbstractListenerManager<DatabaseDriverCacheListener>
        implements ListenerManager<DatabaseDriverCacheListener> {

    @Override
    protected DatabaseDriverCacheListener createNotifier() {
        return new DatabaseDriverCacheListener() {

            @Override
            public void cacheWasUpdated(Collection<? extends DriverDescriptor> newSet) {
                // Passes the same collection object to every listener in getListeners() order; a
                // listener that throws ends the loop, so the listeners after it are not told.
                for (DatabaseDriverCacheListener listener : getListeners()) {
                    listener.cacheWasUpdated(newSet);
                }
            }
        };
    }

}
