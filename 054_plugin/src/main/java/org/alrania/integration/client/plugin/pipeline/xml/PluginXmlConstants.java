/*
 * Holds the element and attribute names the XML manifest loader looks up, as package-private
 * constants. The private constructor keeps the class from being instantiated.
 */
package org.alrania.integration.client.plugin.pipeline.xml;

/**
 * Constants for XML manifest files for a pipeline plugin.
 */
final class PluginXmlConstants {

    static final String PLUGIN_NAME = "Name";
    static final String AUTHOR = "Author";
    static final String DESCRIPTION = "Description";
    static final String UPDATE_URL = "UpdateUrl";
    static final String DOCUMENTATION_URL = "DocumentationUrl";
    static final String DISPLAY_NAME = "DisplayName";
    static final String DATA_ELEMENT = "DataElement";
    /**
     * Same text as PLUGIN_NAME, so either constant matches the same element or attribute name.
     */
    static final String NAME = "Name";
    static final String REQUIRED = "Required";
    static final String TYPE = "Type";
    static final String DEFAULT_VALUE = "DefaultValue";
    static final String DOCUMENTATION = "Documentation";
    static final String PIPELINE_POSITION = "PipelinePosition";
    static final String OPTIONAL = "Optional";
    static final String RELATIVE = "Relative";
    static final String EXECUTION_ORDER = "ExecutionOrder";
    static final String SPEC_VERSION = "SpecVersion";
    static final String PIPELINE_PLUGIN = "PipelinePlugin";
    /**
     * The element whose text ManifestImpl and the position handler parse into the plugin version.
     */
    static final String PLUGIN_VERSION = "Version";
    static final String ARGUMENTS = "Arguments";
    static final String COMMAND = "Command";

    private PluginXmlConstants() {
        // Not instantiable
    }

}
