package org.alrania.integration.client.project;

import java.io.File;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;

/**
 * Indicates a {@link ProjectPersistor} that stores entities in files.
 */
public interface FileBasedProjectPersistor extends ProjectPersistor {

    /**
     * Returns the file where an entity is stored.
     *
     * @param entity an entity
     * @return an entity file
     *
     * @see #save(IntegrationEntity)
     */
    File getFile(IntegrationEntity entity);

}
