/*
 * Finds the search values collector for an entity by looking up the entity config registered for
 * that entity's type. The config lookup is supplied once; the constructor throws
 * NullPointerException if it is null.
 */
package org.alrania.integration.client.ui.interchange.component.find;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.client.ui.entity.search.SearchValuesCollectorLookup;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Returns the <code>SearchValuesCollector</code> from the
 * entity config corresponding to the entity type.
 */
public final class EntityConfigSearchValuesCollectorLookup
  implements SearchValuesCollectorLookup
{
  private final EntityConfigLookup entityConfigs;

  public EntityConfigSearchValuesCollectorLookup(
    EntityConfigLookup entityConfigs)
  {
    this.entityConfigs =
      Preconditions.checkNotNull(entityConfigs, "entityConfigs");
  }

  @Override
  public SearchValuesCollector getSearchValuesCollector(IntegrationEntity entity)
  {
    // Needs a non-null entity; the result is whatever collector that type's config holds.
    return entityConfigs.getEntityConfig(entity.getEntityType())
      .getSearchValuesCollector();
  }
}
