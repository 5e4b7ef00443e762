/*
 * Contract for reading a plugin specification version from a spec string or a plugin jar, with a
 * factory that chooses an extractor for a version. The factory ignores its argument and returns a
 * new default extractor on each call; that extractor accepts every version and reports 1.0.0 for
 * any input.
 */
package org.alrania.integration.client.plugin.pipeline;

import java.io.File;

import org.alrania.application.VersionFactory;
import org.alrania.integration.plugin.PluginSpecificationException;
import org.alrania.util.version.Version;

public abstract class PipelinePluginSpecVersionExtractor {

    public abstract Version getVersion(String spec) throws PluginSpecificationException;

    public abstract Version getVersion(File pluginJar) throws PluginSpecificationException;

    protected abstract boolean canHandlePluginSpec(Version version);

    public static PipelinePluginSpecVersionExtractor getExtractor(Version version) {
        return new DefaultImplementation();
    }

    private static class DefaultImplementation extends PipelinePluginSpecVersionExtractor {

        @Override
        protected boolean canHandlePluginSpec(Version version) {
            return true;
        }

        @Override
        public Version getVersion(File pluginJar) {
            return VersionFactory.newVersion(1,0,0);
        }

        @Override
        public Version getVersion(String spec) {
            return VersionFactory.newVersion(1,0,0);
        }
    }
}
