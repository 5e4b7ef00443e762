/*
 * Keeps the input and output mapping tree structures of items as files in one subfolder, named by
 * cacheId, under the given location. Each side has its own file-based cache, and the two are told
 * apart only by a file name suffix. Every interface method forwards to one or both inner caches.
 * delete and copy act on both sides, input first.
 */
package org.alrania.integration.client.structure.cache;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.io.Folder;

public final class FileBasedInputAndOutputMappingTreeStructureCache implements InputAndOutputMappingTreeStructureCache {
    
    private final MappingTreeStructureCache inputCache;
    private final MappingTreeStructureCache outputCache;

    public FileBasedInputAndOutputMappingTreeStructureCache(String cacheId, Folder location) {
        // cacheId must be non-blank because it becomes the name of the subfolder that holds both
        // caches.
        Preconditions.checkArgument(StringUtils.isNotBlank(cacheId), "cacheId may not be null or blank");
        Preconditions.checkNotNull(location, "location");
        Folder folder = location.subFolder(cacheId);
        inputCache = createRequestCache(folder);
        outputCache = createResponseCache(folder);
    }

    @Override
    public void delete(IntegrationEntityId itemId) {
        // Both sides are removed in turn, and neither call reports failure because the inner
        // delete returns nothing.
        inputCache.delete(itemId);
        outputCache.delete(itemId);
    }

    @Override
    public Optional<MappingTreeStructure> getInputStructure(IntegrationEntityId itemId) throws DataCacheException {
        return inputCache.retrieve(itemId);
    }

    @Override
    public Optional<MappingTreeStructure> getOutputStructure(IntegrationEntityId itemId) throws DataCacheException {
        return outputCache.retrieve(itemId);
    }

    @Override
    public Writer getInputStructureWriter(IntegrationEntityId itemId) throws IOException {
        return inputCache.getWriter(itemId);
    }

    @Override
    public Writer getOutputStructureWriter(IntegrationEntityId itemId) throws IOException {
        return outputCache.getWriter(itemId);
    }

    @Override
    public void copy(IntegrationEntityId sourceItemId, IntegrationEntityId targetItemId) throws DataCacheException {
        // If copying the input side throws, the output side is not copied for this target.
        inputCache.copy(sourceItemId, targetItemId);
        outputCache.copy(sourceItemId, targetItemId);
    }

    private MappingTreeStructureCache createRequestCache(Folder folder) {
        // The suffix is appended to the item id to form file names, so an id printing as 42 gives
        // 42_input.gz.
        return new FileBasedMappingTreeStructureCache(folder, "_input");
    }
    
    private MappingTreeStructureCache createResponseCache(Folder folder) {
        return new FileBasedMappingTreeStructureCache(folder, "_output");
    }

}
