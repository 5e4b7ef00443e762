package org.alrania.application.cache;

/**
 * A cache of data kept by the application, found through the {@link DataCacheService} by its type.
 */
public interface DataCache {

    /**
     * The cache's id, which also names its storage.
     */
    String getID();
}
