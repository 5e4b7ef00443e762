/*
 * Maps a specification version to a factory that creates manifest loaders. Factories sit in a
 * static set that is filled once when the class is initialised. getFactory searches that set and
 * returns the first factory that accepts the version.
 */
package org.alrania.integration.client.plugin.pipeline.xml;

import java.util.HashSet;
import java.util.Set;

import org.alrania.integration.plugin.pipeline.PipelinePluginManifestLoader;
import org.alrania.util.version.Version;

public abstract class PipelinePluginManifestLoaderFactory {

    private static final Set<PipelinePluginManifestLoaderFactory> FACTORIES = new HashSet<PipelinePluginManifestLoaderFactory>();

    public abstract boolean canHandleSpecification(Version specVersion);

    public abstract PipelinePluginManifestLoader newLoader();

    static {
        init();
    }

    /**
     * Returns null when no registered factory accepts the version. The set holds only the 1.0
     * factory, which accepts every version including null, so that factory is always the result.
     */
    public static PipelinePluginManifestLoaderFactory getFactory(Version specVersion) {
        for (PipelinePluginManifestLoaderFactory factory : FACTORIES) {
            if (factory.canHandleSpecification(specVersion)) {
                return factory;
            }
        }
        return null;
    }

    private static void init() {
        FACTORIES.add(new V10_Factory());
    }

    private static class V10_Factory extends PipelinePluginManifestLoaderFactory {

        @Override
        public boolean canHandleSpecification(Version specVersion) {
            return true;
        }

        @Override
        public PipelinePluginManifestLoader newLoader() {
            return new PipelinePluginManifestXmlLoader_V10();
        }
    }
}
