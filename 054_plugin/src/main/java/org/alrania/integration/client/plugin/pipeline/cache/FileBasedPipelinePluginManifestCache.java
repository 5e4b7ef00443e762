/*
 * Stores each pipeline plugin manifest's XML definition as its own file, named by an MD5 id of the
 * plugin name, lists those ids in the contents file, and keeps a map of manifests keyed by name.
 * The first read rebuilds the map from every listed file, and later reads use the map. removeAll
 * empties both disk and memory and turns off further disk reads. Listeners hear about each
 * non-empty batch that is added and about each clear.
 */
package org.alrania.integration.client.plugin.pipeline.cache;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.application.cache.AbstractTextFileCache;
import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.plugin.pipeline.PipelinePluginEntitySupport;
import org.alrania.integration.client.plugin.pipeline.xml.XmlToManifestTranslator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.plugin.PluginSpecificationException;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.io.Folder;

/**
 * File based version of the {@link PipelinePluginManifestCache} interface.
 */
public final class FileBasedPipelinePluginManifestCache implements PipelinePluginManifestCache {

    /**
     * Stays true until a disk read succeeds or the cache is cleared; while it is true, every
     * lookup first rebuilds the map from disk, so a failed read is retried on the next call.
     */
    private boolean doDiskRead = true;

    private final CacheContentFile contentFile;
    private final Map<String, PipelinePluginManifest> cachedManifests = Maps.newHashMap();
    private final AbstractTextFileCache delegate;
    private final IdGenerator idGenerator = IdGenerator.newGenerator();
    /**
     * Copy-on-write, so a listener added or removed during a notification does not disturb the
     * loop that is iterating.
     */
    private final List<PipelinePluginManifestCacheListener> cacheListeners = Lists.newCopyOnWriteArrayList();

    public FileBasedPipelinePluginManifestCache(Folder dir) {
        // Each id becomes a file name of the form <md5 hex>.xml in the given folder.
        delegate = new AbstractTextFileCache(CACHE_ID, dir.asJavaFile(), false) {
            @Override
            protected String getFileName(Object id) {
                return id + ".xml";
            }
        };
        contentFile = new CacheContentFile(dir.asJavaFile());
    }

    @Override
    public void add(List<PipelinePluginManifest> manifests) throws DataCacheException {
        // An empty batch stores nothing and notifies no listener.
        if (manifests.isEmpty()) return;
        for (PipelinePluginManifest manifest : manifests) {
            addManifest(manifest);
        }
        // Listeners are told once per batch, after all manifests are stored; if one store throws,
        // the earlier manifests stay cached and no listener is told.
        tellListenersAboutNewManifests(manifests);
    }

    private void addManifest(PipelinePluginManifest manifest) throws DataCacheException {
        Object pluginId = getPluginId(manifest);
        delegate.ensureParentFolderExists();
        // A given plugin name always maps to the same id, so adding a manifest again overwrites
        // its file and its map entry.
        delegate.store(pluginId, manifest.getDefinition(), Charsets.UTF_8);
        cachedManifests.put(manifest.getName(), manifest);
        // The id is listed only after its XML was stored, so a failed store leaves no listed id
        // behind.
        contentFile.add(pluginId);
    }

    private void tellListenersAboutNewManifests(List<PipelinePluginManifest> manifests) {
        for (PipelinePluginManifestCacheListener listener : cacheListeners) {
            listener.manifestsWereCached(this, manifests);
        }
    }

    @Override
    public List<PipelinePosition> getPipelinePositions(EntityType entityType) throws DataCacheException {
        List<PipelinePosition> applicablePipelinePositions = new ArrayList<>();
        for (PipelinePluginManifest pluginManifest : getCachedManifests()) {
            for (PipelinePosition applicablePosition :
                 PipelinePluginEntitySupport.getApplicablePositions(pluginManifest, entityType))
            {
                applicablePipelinePositions.add(applicablePosition);
            }
        }
        return applicablePipelinePositions;
    }

    @Override
    public List<PipelinePluginManifest> getCachedManifests() throws DataCacheException {
        // On the first call the disk result itself is returned; later calls return a copy of the
        // map's values, so callers cannot change the map through it.
        if (doDiskRead) return readCachedManifestsFromDisk();
        return Lists.newArrayList(cachedManifests.values());
    }

    @Override
    public PipelinePluginManifest getCachedManifest(String pluginName) throws DataCacheException {
        // The returned list is ignored; the read only refills the map so that the lookup below
        // sees disk entries, and an unknown name gives null.
        if (doDiskRead) readCachedManifestsFromDisk();
        return cachedManifests.get(pluginName);
    }

    private List<PipelinePluginManifest> readCachedManifestsFromDisk()
            throws DataCacheException
    {
        try {
            delegate.ensureParentFolderExists();
            List<PipelinePluginManifest> fromDisk =
                readCachedManifestsFromDisk(contentFile.getAll());
            for (PipelinePluginManifest manifest : fromDisk) {
                cachedManifests.put(manifest.getName(), manifest);
            }
            // Reached only when every listed file parsed; a PluginSpecificationException skips
            // this line and is rethrown as a DataCacheException.
            doDiskRead = false;
            return fromDisk;
        }
        catch (PluginSpecificationException e) {
            throw new DataCacheException("Failed to read the cached plugin manifests. ", e);
        }
    }

    private List<PipelinePluginManifest> readCachedManifestsFromDisk(Object[] ids)
            throws DataCacheException, PluginSpecificationException
    {
        // Collected in a set, so manifests that compare equal appear once; the order of the
        // returned list is not defined.
        Set<PipelinePluginManifest> manifests = Sets.newHashSet();
        XmlToManifestTranslator xmlReader = new XmlToManifestTranslator();
        for (String content : getXmlStrings(ids)) {
            for (PipelinePluginManifest manifest : xmlReader.translate(content)) {
                manifests.add(manifest);
            }
        }
        return Lists.newArrayList(manifests);
    }

    private Iterable<String> getXmlStrings(Object[] ids) throws DataCacheException {
        Set<String> xmlStrings = new HashSet<>();
        for (Object id : ids) {
            String xmlString = delegate.retrieve(id, Charsets.UTF_8);
            // Ids whose retrieval gives null are skipped, and identical XML texts are kept only
            // once.
            if (xmlString != null) xmlStrings.add(xmlString);
        }
        return xmlStrings;
    }

    @Override
    public void removeAll() {
        contentFile.clear();
        delegate.deleteAll();
        cachedManifests.clear();
        // Set to false so that the now-empty map is served instead of the deleted files being read
        // again.
        doDiskRead = false;
        fireCachedCleared();
    }

    private void fireCachedCleared() {
        for (PipelinePluginManifestCacheListener listener : cacheListeners) {
            listener.cacheWasCleared(this);
        }
    }

    @Override
    public String getID() {
        return CACHE_ID;
    }

    @Override
    public void addCacheListener(PipelinePluginManifestCacheListener listener) {
        cacheListeners.add(listener);
    }

    @Override
    public void removeCacheListener(PipelinePluginManifestCacheListener listener) {
        cacheListeners.remove(listener);
    }

    private Object getPluginIdFromName(String pluginName) {
        return idGenerator.getIdFromPluginName(pluginName);
    }

    private Object getPluginId(PipelinePluginManifest manifest) {
        return getPluginIdFromName(manifest.getName());
    }
}
