package org.alrania.integration.plugin.pipeline;

/**
 * A loader for pipeline plugin manifests.
 * 
 */
public interface PipelinePluginManifestLoader {

    /**
     * Returns an array with all the manifests for a given plugin.
     * 
     * @param fileName
     *            the name of the manifest for a plugin
     * 
     * @return all the manifests found
     *
     * @throws PipelinePluginManifestLoadingException
     *             if an error occurs when parsing the manifest file
     */
    PipelinePluginManifest[] loadManifests(String fileName) throws PipelinePluginManifestLoadingException;
}
