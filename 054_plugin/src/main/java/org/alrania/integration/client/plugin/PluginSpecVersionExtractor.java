/*
 * Supplies one shared extractor that turns a plugin specification string into a version; the only
 * implementation ignores its input and returns 1.0.0.0.
 */
package org.alrania.integration.client.plugin;

import org.alrania.application.VersionFactory;
import org.alrania.integration.plugin.PluginSpecificationException;
import org.alrania.util.version.Version;

/**
 * A utility class to convert a plugin specification string into a plugin version.
 */
public abstract class PluginSpecVersionExtractor {

    /**
     * Created once when the class loads, so every caller of getExtractor shares this instance.
     */
    private static final PluginSpecVersionExtractor IMPLEMENTATION = new Implementation();

    public static PluginSpecVersionExtractor getExtractor() {
        return IMPLEMENTATION;
    }

    public abstract Version getVersion(String displayName) throws PluginSpecificationException;

    private static class Implementation extends PluginSpecVersionExtractor {

        @Override
        public Version getVersion(String displayName) {
            return VersionFactory.newVersion(1, 0, 0, 0);
        }
    }
}
