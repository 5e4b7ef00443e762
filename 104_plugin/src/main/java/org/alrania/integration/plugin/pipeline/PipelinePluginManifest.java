package org.alrania.integration.plugin.pipeline;

import java.net.URL;

import org.alrania.integration.plugin.PluginDataElementTemplate;
import org.alrania.util.version.Version;

/**
 * An application pipeline plugin manifest.
 * 
 */
public interface PipelinePluginManifest {

    /**
     * Returns the definition of the plugin.
     * 
     * @return a string definition of the plugin
     */
    String getDefinition();

    /**
     * Returns the name of the plugin.
     * 
     * @return a string name of the plugin
     */
    String getName();

    /**
     * Returns the display name of the plugin.
     * 
     * @return a string display name of the plugin
     */
    String getDisplayName();

    /**
     * Returns the version of the plugin.
     * 
     * @return a version number for the plugin
     */
    Version getVersion();

    /**
     * Returns the version of the plugin specification.
     * 
     * @return a version number for the plugin specification
     */
    Version getSpecificationVersion();

    /**
     * Returns the name of the author of the plugin.
     * 
     * @return the name of the author of the plugin
     */
    String getAuthor();

    /**
     * Returns a short description of the plugin.
     * 
     * @return a string with a short description of the plugin
     */
    String getDescription();

    /**
     * Returns the executable command that runs the plugin.
     * 
     * @return a string of the executable command for the plugin
     */
    String getCommand();

    /**
     * Returns a URL to be used to check for updates.
     * 
     * @return a URL to be used to check for updates
     */
    URL getUpdateUrl();

    /**
     * Returns a URL from which to download the documentation for the plugin.
     * 
     * @return a URL from which to download the documentation for the plugin
     */
    URL getDocumentationUrl();

    /**
     * Returns the arguments passed to the command when it is called.
     * 
     * @return the arguments passed to the command when it is called
     */
    String getArguments();

    /**
     * Returns the description of the data elements that the plugin uses.
     * 
     * @return the description of the data elements that the plugin uses
     */
    PluginDataElementTemplate[] getDataElements();

    /**
     * Returns the positions where the plugin is to be executed in the pipeline.
     * 
     * @return the position where the plugin is to be executed in the pipeline
     *
     */
    PipelinePosition[] getPipelinePositions();

    /**
     * Returns a flag indicating whether this object is equal to the other.
     * 
     * @param other
     *            the object with which this object is to be compared
     * 
     * @return {@code true} if the given object is equal to this object and {@code false} otherwise
     */
    boolean equals(Object other);
}
