package org.alrania.integration.plugin;

import org.alrania.integration.dataelement.DataElementTemplate;

/**
 * A template for describing a data element that a plugin receives.
 * 
 */
public interface PluginDataElementTemplate extends DataElementTemplate {

    /**
     * Returns a flag indicating whether the data element is required or not.
     * 
     * @return {@code true} if the data element is required and {@code false} if it is not.
     */
    boolean isRequired();
}
