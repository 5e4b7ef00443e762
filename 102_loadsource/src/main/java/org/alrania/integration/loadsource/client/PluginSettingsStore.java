package org.alrania.integration.loadsource.client;

import org.alrania.integration.plugin.pipeline.PipelinePosition;

/**
 * Stores and loads the plugins applied when loading a source file.
 */
public interface PluginSettingsStore {

    /**
     * A store that keeps nothing and always loads an empty array.
     */
    PluginSettingsStore EMPTY = new PluginSettingsStore() {
        public void store(PipelinePosition[] positions) {}

        public LoadSourcePluginIdentifier[] load() {
            return new LoadSourcePluginIdentifier[0];
        }
    };

    LoadSourcePluginIdentifier[] load();
    void store(PipelinePosition[] positions);
}
