package org.alrania.integration.plugin.pipeline;

import org.alrania.integration.plugin.PluginSpecificationException;

/**
 * An exception that is thrown when there is an error when loading a pipeline plugin manifest.
 * 
 */
public class PipelinePluginManifestLoadingException extends PluginSpecificationException {

    public PipelinePluginManifestLoadingException(final String message) {
        super(message);
    }
    
    public PipelinePluginManifestLoadingException(final String message,
                                                  final Throwable cause) {
        super(message, cause);
    }

    /**
     * Throwable then takes the cause's toString as the message, or null when the cause is null.
     */
    public PipelinePluginManifestLoadingException(final Throwable cause) {
        super(cause);
    }
}
