/*
 * Maps an entity type to the metadata that search and replace uses for it.
 */
package org.alrania.integration.client.entity.search;

import org.alrania.integration.data.entity.EntityType;

/**
 * Finds the search and replace metadata of an entity type.
 */
public interface SearchAndReplaceMetaDataLookup {

    SearchAndReplaceMetaData getTypeMetaData(EntityType type);
}
