/*
 * Keeps entity settings only in memory, with one BinaryPersistor per entity type and one per
 * entity id, each created on first request and reused afterwards. The methods that read or change
 * the maps are synchronized, so two threads asking for the same key get the same persistor.
 * persist writes nothing, so the settings live only as long as this object.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.persist.BinaryPersistor;
import org.alrania.util.persist.Persistor;

final class FallbackEntitySettings implements EntitySettings {

    private final Map<EntityType, Persistor> classSettings;
    /**
     * Keyed by the entity's id rather than the entity, so two entity objects with equal ids share
     * one persistor.
     */
    private final Map<IntegrationEntityId, Persistor> entitySettings;

    public FallbackEntitySettings() {
        classSettings = Maps.newHashMap();
        entitySettings = Maps.newHashMap();
    }

    @Override
    public synchronized Persistor getClassSettings(EntityType type) {
        Persistor persistor = classSettings.get(type);
        if (persistor == null) {
            // The root is named after the type, or the id's string form for entities, and is
            // stored so later calls return this same instance.
            persistor = BinaryPersistor.newRoot(type.name());
            classSettings.put(type, persistor);
        }
        return persistor;
    }

    @Override
    public synchronized Persistor getEntitySettings(IntegrationEntity entity) {
        IntegrationEntityId id = entity.getID();
        Persistor persistor = entitySettings.get(id);
        if (persistor == null) {
            persistor = BinaryPersistor.newRoot(id.toString());
            entitySettings.put(id, persistor);
        }
        return persistor;
    }

    @Override
    public synchronized void deleteSettings(IntegrationEntity entity) {
        // Removing the entry means a later getEntitySettings for this entity builds a new root
        // instead of returning the old data.
        entitySettings.remove(entity.getID());
    }

    @Override
    public void persist() {
    }
}
