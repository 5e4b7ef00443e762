package org.alrania.integration.client.structure.cache;

import com.google.common.base.Optional;

import java.io.IOException;
import java.io.Writer;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

/**
 * Holds one kind of structure under a key of any type. The file-based implementation builds file
 * names from the key's string form, so keys need distinct and stable string forms.
 */
interface MappingTreeStructureCache {
    
    /**
     * @return an absent {@link Optional} if the Mapping Tree Structure cannot be found 
     * in the cache. Otherwise, the Mapping Tree Structure.
     */
    Optional<MappingTreeStructure> retrieve(Object cacheKey) throws DataCacheException;
    
    /**
     * Returns a {@link Writer} to write into the Mapping Tree Structure cache. The method does not guarantee that nothing has been
     * written before the method returns. To make it sure that everything has been written successfully you have to use
     * the methods close or flush of the returned Writer. Before the data gets written to the writer, any cached data is removed from cache.
     * 
     * @throws IOException if cache entry can not be accessed.
     */
    Writer getWriter(Object cacheKey) throws IOException;

    /**
     * Deletes the Mapping Tree structure of an item from the cache.
     */
    void delete(Object cacheKey);

    /**
     * Copies a Mapping Tree structure from one cache entry to another.
     */
	void copy(Object sourceCacheKey, Object destinationCacheKey) throws DataCacheException;
}
