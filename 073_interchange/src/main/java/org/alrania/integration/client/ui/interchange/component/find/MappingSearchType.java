/*
 * Searches transformation entities through their mapping strings, which the script-based base
 * class translates for display whenever a project is set.
 */
package org.alrania.integration.client.ui.interchange.component.find;

import java.util.Collection;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;

public final class MappingSearchType
  extends AbstractScriptBasedSearchType
{
  public MappingSearchType()
  {
    super("Transformation Mappings", EntityType.Transformation);
  }

  @Override
  protected Collection<String> getRawStrings(IntegrationEntity entity)
  {
    // Any other entity type throws ClassCastException; the base class sets the filter to the
    // Transformation type.
    Transformation transformation = (Transformation)entity;
    return transformation.getMapList();
  }
}
