package org.alrania.integration.data.project;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A handler for request to delete entities from a project.
 *
 *
 */
public interface DeleteRequestHandler
{
    /**
     * Indicates an intention to delete all provided entities from a project.
     *
     * @return {@code true} to allow the deletion; {@code false} to veto it.
     */
    boolean deleteRequested(List<IntegrationEntity> entities);
}
