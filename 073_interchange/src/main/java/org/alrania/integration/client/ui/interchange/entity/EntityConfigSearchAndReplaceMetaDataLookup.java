/*
 * Answers search-and-replace metadata requests for an entity type by delegating to that type's
 * EntityConfig.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaDataLookup;
import org.alrania.integration.data.entity.EntityType;

public final class EntityConfigSearchAndReplaceMetaDataLookup implements SearchAndReplaceMetaDataLookup {

    private final EntityConfigLookup entityConfigs;

    public EntityConfigSearchAndReplaceMetaDataLookup(EntityConfigLookup entityConfigs) {
        this.entityConfigs = entityConfigs;
    }

    @Override
    public SearchAndReplaceMetaData getTypeMetaData(EntityType type) {
        // The lookup's result is dereferenced directly, so it must return a config, such as
        // UNCONFIGURED, for every type asked for.
        return entityConfigs.getEntityConfig(type).getSearchAndReplaceMetaData();
    }
}
