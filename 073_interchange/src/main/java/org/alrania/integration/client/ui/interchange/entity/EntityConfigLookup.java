/*
 * Finds the EntityConfig that belongs to an entity type.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.data.entity.EntityType;

public interface EntityConfigLookup {

    EntityConfig getEntityConfig(EntityType type);
}
