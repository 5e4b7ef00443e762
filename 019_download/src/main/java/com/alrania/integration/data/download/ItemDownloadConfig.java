package com.alrania.integration.data.download;

import com.alrania.integration.data.download.entity.EntityFactory;

import org.alrania.integration.data.project.IntegrationProject;

/**
 * Provides the configuration for downloading an item.
 */
public interface ItemDownloadConfig {

    /**
     * Returns the factory for creating the item.
     * 
     * @return the entity factory
     */
    EntityFactory getFactory();

    /**
     * Does some processing once {@code IntegrationProject} building has
     * completed.
     * 
     * @param project
     *            the integration project
     */
    void doPostProjectAssemblyProcessing(IntegrationProject project);

}
