/*
 * Holds the editable set of pipeline plugins applied to one integration entity, each paired with a
 * manifest cache, plus dirty and busy flags kept as observable properties. The map starts from the
 * entity's stored associations, all sharing the project's manifest cache. Add and remove calls
 * change the map under a private lock. Then, outside the lock, they publish a PLUGINS change with
 * a fresh list copy and set dirty, but only when the key set really changed. The controller reads
 * the entity, the plugin list and a live cache lookup when applying.
 */
package org.alrania.integration.client.plugin.ui.pipeline.applied;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePluginStore;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.ui.pipeline.selector.SelectedPosition;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class AppliedPipelinePluginsModel extends AbstractPropertyBasedModel {

    public static final String PLUGINS =  "plugins";
    public static final String DIRTY =  "dirty";
    public static final String BUSY =  "busy";

    private final IntegrationEntity entity;
    /**
     * Keys are the applied plugins, and values are the manifest cache each key was last added
     * with.
     */
    private final Map<AppliedPipelinePlugin, PipelinePluginManifestCache> plugins;
    private final Property<Boolean> dirty = newProperty(DIRTY, Boolean.FALSE);
    private final Property<Boolean> busy = newProperty(BUSY, Boolean.FALSE);
    private final Object lock = new Object();


    public AppliedPipelinePluginsModel(ProjectPluginInfo projectPluginInfo, IntegrationEntity entity) {
        this.plugins = Maps.newHashMap();
        this.entity = entity;

        AppliedPipelinePluginStore appliedPlugins = projectPluginInfo.getAppliedPlugins();
        PipelinePluginManifestCache manifestCache = projectPluginInfo.getManifestCache();

        for (AppliedPipelinePlugin plugin: appliedPlugins.getAllAssociations(entity)) {
            plugins.put(plugin, manifestCache);
        }
    }

    public IntegrationEntity getEntity() {
        return entity;
    }

    public List<AppliedPipelinePlugin> getPlugins() {
        return Lists.newArrayList(plugins.keySet());
    }

    public void addPlugins(List<SelectedPosition> selectedPositions) {
        boolean listChanged = false;

        synchronized (lock) {
            for (SelectedPosition selectedPosition : selectedPositions) {
                AppliedPipelinePlugin plugin = selectedPosition.asAppliedPipelinePlugin(entity);
                // put returns null only for a key not yet present. Re-adding an applied plugin
                // just replaces its cache and is not a change. For example, three positions of
                // which one is already applied still set listChanged because of the other two.
                if (plugins.put(plugin, selectedPosition.getCache()) == null) {
                    listChanged = true;
                }
            }
        }

        // Notification runs after the lock is released, so listeners never execute while holding
        // it.
        if (listChanged) {
            onSettingsChanged();
        }
    }

    private void onSettingsChanged() {
        // The old value is passed as null, and the new value is a fresh copy of the current key
        // set.
        sendChange(PLUGINS, null, getPlugins());
        setDirty(true);
    }

    public void addPlugin(AppliedPipelinePlugin plugin, PipelinePluginManifestCache manifestCache) {
        boolean listChanged;
        synchronized (lock) {
            listChanged = plugins.put(plugin, manifestCache) == null;
        }

        if (listChanged) {
            onSettingsChanged();
        }
    }

    public void removePlugins(Iterable<AppliedPipelinePlugin> pluginsToRemove) {
        boolean listChanged = false;

        synchronized (lock) {
            for (AppliedPipelinePlugin plugin : pluginsToRemove) {
                if (plugins.remove(plugin) != null) {
                    listChanged = true;
                }
            }
        }

        if (listChanged) {
            onSettingsChanged();
        }
    }

    /**
     * The returned function reads the map at call time, not now. A later lookup, as in the
     * controller's background apply, sees the map as it is then and yields null for a plugin not
     * present.
     */
    public Function<AppliedPipelinePlugin, PipelinePluginManifestCache> getCacheLookup() {
        return new Function<AppliedPipelinePlugin, PipelinePluginManifestCache>() {
            @Override
            public PipelinePluginManifestCache apply(AppliedPipelinePlugin plugin) {
                synchronized (lock) {
                    return plugins.get(plugin);
                }
            }
        };
    }

    /**
     * Scans linearly and returns the cache of the first entry whose plugin id matches, or null.
     * HashMap order is unspecified, so when several entries share an id, which cache is returned
     * is arbitrary.
     */
    public PipelinePluginManifestCache getManifestCache(PluginIdentifier pluginId) {
        synchronized (lock) {
            for (Map.Entry<AppliedPipelinePlugin, PipelinePluginManifestCache> entry : plugins.entrySet()) {
                if (entry.getKey().getPluginId().equals(pluginId)) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    public void setBusy(boolean busy) {
        this.busy.set(busy);
    }

    public boolean isBusy() {
        return busy.get();
    }

    public boolean isDirty() {
        return dirty.get();
    }

    public void setDirty(boolean dirty) {
        this.dirty.set(dirty);
    }
}
