package org.alrania.integration.client.entity.settings;

import java.util.Collection;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Correctly closes the {@code EntityResources}s that are connected to the removed entities.
 */
public interface CloseableEntityResources extends EntityResources {

	/**
	 * Takes the entities whose connected resources are to be closed.
	 */
	void close(Collection<IntegrationEntity> removedEntities);

}
