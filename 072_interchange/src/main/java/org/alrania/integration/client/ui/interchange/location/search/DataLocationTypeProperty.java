/*
 * Describes the searchable "Type" property of an entity's data location. It offers the location
 * types that the metadata allows for the side given at construction, and it reads the type from an
 * entity by treating the entity as Locatable. For a chosen type it hands back the nested
 * properties that LocationProperties registered for that type and side. The stored SourceTarget
 * picks both the allowed values and the nested list, so one instance serves one side only.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.alrania.integration.client.entity.search.NestedProperty;
import org.alrania.integration.client.entity.search.SearchableEnumProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.metadata.DataLocationMetaData;

public final class DataLocationTypeProperty implements SearchableEnumProperty<DataLocationType>, NestedProperty<DataLocationType>
{
  private final SourceTarget sourceTarget;

  public DataLocationTypeProperty(SourceTarget sourceTarget)
  {
    this.sourceTarget = sourceTarget;
  }

  @Override
  public Set<DataLocationType> getSupportedValues()
  {
    DataLocationMetaData meta = DataLocationMetaData.getInstance();
    DataLocationType[] types;
    // Only Source and Target are handled; any other SourceTarget constant fails with a
    // RuntimeException rather than giving an empty set.
    switch (sourceTarget)
    {
      case Source:
        types = meta.getSupportedSourceTypes();
        break;
      case Target:
        types = meta.getSupportedTargetTypes();
        break;
      default:
        throw new RuntimeException("What sorcery is this? SourceTarget." + sourceTarget + "?!");
    }

    // A LinkedHashSet keeps the order of the metadata array and merges duplicate entries into one.
    return Sets.newLinkedHashSet(Arrays.asList(types));
  }

  @Override
  public String getName()
  {
    return "Type";
  }

  @Override
  public Class<DataLocationType> getValueType()
  {
    return DataLocationType.class;
  }

  @Override
  public DataLocationType getValue(IntegrationEntity entity)
  {
    // The cast requires every searched entity to implement Locatable; an entity with no location
    // yields null rather than failing.
    Locatable locatable = (Locatable) entity;
    DataLocation location = locatable.getLocation();
    return location != null ? location.getDataLocationType() : null;
  }

  @Override
  public List<SearchableProperty> getAssociatedProperties(DataLocationType value)
  {
    // Each call gets a fresh copy of the registered list, so the caller may change it without
    // affecting other callers.
    return LocationProperties.getSupportedProperties(value, sourceTarget);
  }
}
