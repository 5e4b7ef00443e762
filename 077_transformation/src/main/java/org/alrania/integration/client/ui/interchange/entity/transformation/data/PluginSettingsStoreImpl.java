/*
 * Saves and restores the load-source plugin list of a transformation in that transformation's
 * entity settings. Entries sit under a LoadSourcePlugins node, one PipelinePosition child per
 * plugin, with string values for name, version and relative position. Storing rewrites every entry
 * and then persists the settings; loading rebuilds the identifiers in entry order and skips
 * unreadable entries.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.VersionFactory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.loadsource.client.LoadSourcePluginIdentifier;
import org.alrania.integration.loadsource.client.PluginSettingsStore;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

final class PluginSettingsStoreImpl implements PluginSettingsStore {

    /**
     * ROOT is read and written at the top of the transformation's settings, and each ENTRY child
     * holds NAME, VERSION and POSITION values.
     */
    private static final String ROOT = "LoadSourcePlugins";
    private static final String ENTRY = "PipelinePosition";
    private static final String NAME = "name";
    private static final String VERSION = "version";
    private static final String POSITION = "pos";

    private final Transformation transformation;
    private final EntitySettings settings;

    public PluginSettingsStoreImpl(Transformation transformation, EntitySettings settings) {
        this.transformation = transformation;
        this.settings = settings;
    }

    @Override
    public LoadSourcePluginIdentifier[] load() {
        Persistor pluginSettings = settings.getEntitySettings(transformation).getFirstChild(ROOT);
        // With no root node, nothing has been stored yet, and an empty array is returned.
        if (pluginSettings == null) {
            return new LoadSourcePluginIdentifier[0];
        }
        return loadImpl(pluginSettings);
    }

    private LoadSourcePluginIdentifier[] loadImpl(Persistor pluginSettings) {
        List<LoadSourcePluginIdentifier> loadSourcePlugins = Lists.newArrayList();
        for (Persistor pluginEntry : pluginSettings.getChildren(ENTRY)) {
            // Any failure in one entry is logged and that entry skipped; for example, a pos value
            // that matches no RelativePosition constant makes valueOf throw, and the other entries
            // still load.
            try {
                String pluginName = pluginEntry.getString(NAME);
                Version pluginVersion = VersionFactory.fromString(pluginEntry.getString(VERSION));
                RelativePosition position = RelativePosition.valueOf(pluginEntry.getString(POSITION));
                loadSourcePlugins.add(new LoadSourcePluginIdentifier(new PluginIdentifier(pluginName, pluginVersion),
                        position));
            } catch (Exception e) {
                ErrorLog.log(PluginSettingsStoreImpl.class, "Invalid plugin entry found in the Transformation settings",
                        e);
            }
        }
        return loadSourcePlugins.toArray(new LoadSourcePluginIdentifier[loadSourcePlugins.size()]);
    }

    @Override
    public void store(PipelinePosition[] pipelinePositions) {
        Persistor txSettings = settings.getEntitySettings(transformation);
        // The root node is created on the first store and reused on later stores.
        Persistor pluginSettings = txSettings.getFirstChild(ROOT);
        if (pluginSettings == null) {
            pluginSettings = txSettings.createChild(ROOT);
        }
        // Old entries are removed first, so the stored list is replaced rather than extended; an
        // empty array leaves an empty root node.
        pluginSettings.removeChildren(ENTRY);
        for (PipelinePosition plugin : pipelinePositions) {
            Persistor pluginEntry = pluginSettings.createChild(ENTRY);
            pluginEntry.putString(NAME, plugin.getPluginId().getName());
            pluginEntry.putString(VERSION, plugin.getPluginId().getVersion().toString());
            // Writing name() is what lets load parse the value back with RelativePosition.valueOf.
            pluginEntry.putString(POSITION, plugin.getRelativePosition().name());
        }
        // The changes are written out only once, after all entries have been added.
        settings.persist();
    }
}
