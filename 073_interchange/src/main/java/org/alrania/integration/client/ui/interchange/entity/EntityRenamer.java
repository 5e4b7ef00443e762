/*
 * Gives an entity a new name and returns a boolean success flag.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface EntityRenamer {

    boolean setNewName(IntegrationEntity entity, String name);
}
