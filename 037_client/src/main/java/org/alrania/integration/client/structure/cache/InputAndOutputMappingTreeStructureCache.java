package org.alrania.integration.client.structure.cache;

import com.google.common.base.Optional;

import java.io.IOException;
import java.io.Writer;

import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.io.NullWriter;

/**
 * Holds two structures, input and output, per IntegrationEntityId. Parameters are non-null unless
 * marked otherwise.
 */
@ParametersAreNonnullByDefault
public interface InputAndOutputMappingTreeStructureCache {
    
    /**
     * A cache that stores nothing. Reads are always absent, writes are discarded, and delete and
     * copy do nothing. None of its methods throws a checked exception.
     */
    InputAndOutputMappingTreeStructureCache EMPTY = new InputAndOutputMappingTreeStructureCache() {
        @Override
        public Optional<MappingTreeStructure> getInputStructure(IntegrationEntityId itemId) {
            return Optional.absent();
        }

        @Override
        public Optional<MappingTreeStructure> getOutputStructure(IntegrationEntityId itemId) {
            return Optional.absent();
        }

        // Writes succeed and are dropped, so a CacheWriter using this cache finishes without error
        // and stores nothing.
        @Override
        public Writer getInputStructureWriter(IntegrationEntityId itemId) {
            return new NullWriter();
        }

        @Override
        public Writer getOutputStructureWriter(IntegrationEntityId itemId) {
            return new NullWriter();
        }

        @Override
        public void delete(IntegrationEntityId itemId) {
            // Nothing to delete
        }

        @Override
        public void copy(IntegrationEntityId sourceItemId, IntegrationEntityId targetItemId) {
            // Nothing to copy
        }
    };

    /**
     * @return an absent {@link Optional} if the Input Mapping Tree Structure cannot be found 
     * in the cache. Otherwise, the Input Mapping Tree Structure.
     */
    Optional<MappingTreeStructure> getInputStructure(IntegrationEntityId itemId) throws DataCacheException;
    
    /**
     * @return an absent {@link Optional} if the Output Mapping Tree Structure cannot be found 
     * in the cache. Otherwise, the Output Mapping Tree Structure.
     */
    Optional<MappingTreeStructure> getOutputStructure(IntegrationEntityId itemId) throws DataCacheException;
    
    /**
     * Returns a {@link Writer} to write into the Input Mapping Tree Structure cache. The method does not guarantee that nothing has been
     * written before the method returns. To make it sure that everything has been written successfully you have to use
     * the methods close or flush of the returned Writer. Before the data gets written to the writer, any cached data is removed from cache.
     * 
     * @throws IOException if cache entry can not be accessed.
     */
    Writer getInputStructureWriter(IntegrationEntityId itemId) throws IOException;
    
    /**
     * Returns a {@link Writer} to write into the Output Mapping Tree Structure cache. The method does not guarantee that nothing has been
     * written before the method returns. To make it sure that everything has been written successfully you have to use
     * the methods close or flush of the returned Writer. Before the data gets written to the writer, any cached data is removed from cache.
     * 
     * @throws IOException if cache entry can not be accessed.
     */
    Writer getOutputStructureWriter(IntegrationEntityId itemId) throws IOException;

    /**
     * Deletes the Input and Output Mapping Tree structures for a project entity in the cache.
     */
    void delete(IntegrationEntityId itemId);

    /**
     * Copies the Input and Output Mapping Tree structures from one cache entry to another.
     */
    void copy(IntegrationEntityId sourceItemId, IntegrationEntityId targetItemId) throws DataCacheException;

}
