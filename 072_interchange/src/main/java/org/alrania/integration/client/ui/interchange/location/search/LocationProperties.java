/*
 * Builds a table, once when the class initializes, that maps each pair of data location type and
 * side to its list of searchable properties by dispatching to the per-type collectors. It then
 * serves copies of those lists to DataLocationTypeProperty. LDAP and None map to empty lists, and
 * a type with no case stops class initialization with NotImplementedYetException.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.collections.Pair;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.lang.exception.NotImplementedYetException;

final class LocationProperties
{
  private static final LocationPropertiesMap locationProperties = loadLocationProperties();

  private static LocationPropertiesMap loadLocationProperties()
  {
    LocationPropertiesMap lp = new LocationPropertiesMap();

    // Every combination of side and type gets an entry, including combinations whose list stays
    // empty.
    for (SourceTarget sourceTarget : SourceTarget.values())
    {
      for (DataLocationType locationType : DataLocationType.values())
      {
        // A fresh list is created for each pair, so no two keys share a list.
        List<SearchableProperty> properties = Lists.newArrayList();

        switch (locationType)
        {
          case Database:
            DatabaseLocationProperties.collect(sourceTarget, properties);
            break;
          case FTP:
            FtpLocationProperties.collect(sourceTarget, properties);
            break;
          case FileShare:
            FileShareLocationProperties.collect(sourceTarget, properties);
            break;
          case HTTP:
            HttpLocationProperties.collect(sourceTarget, properties);
            break;
          case LDAP:
            break;
          case LocalFile:
            LocalFileLocationProperties.collect(sourceTarget, properties);
            break;
          case None:
            // nothing to do
            break;
          case TemporaryStorage:
            TemporaryStorageLocationProperties.collect(sourceTarget, properties);
            break;
          default:
            // Because this runs during static initialization, the exception reaches the first user
            // of the class wrapped in ExceptionInInitializerError.
            throw new NotImplementedYetException(locationType.name());
        }

        lp.put(locationType, sourceTarget, properties);
      }
    }

    return lp;
  }

  public static List<SearchableProperty> getSupportedProperties(DataLocationType type, SourceTarget sourceTarget)
  {
    return locationProperties.get(type, sourceTarget);
  }

  private LocationProperties()
  {}

  private static final class LocationPropertiesMap
  {
    /**
     * Keyed by a Pair of type and side built by key, so put and get must build their keys the same
     * way.
     */
    private final Map<Pair<DataLocationType, SourceTarget>, List<SearchableProperty>> map = Maps.newHashMap();

    public void put(DataLocationType locationType, SourceTarget sourceTarget, List<SearchableProperty> properties)
    {
      map.put(key(locationType, sourceTarget), properties);
    }

    private static Pair<DataLocationType, SourceTarget> key(DataLocationType type, SourceTarget sourceTarget)
    {
      return Pair.of(type, sourceTarget);
    }

    public List<SearchableProperty> get(DataLocationType locationType, SourceTarget sourceTarget)
    {
      // An unknown pair yields a new empty list. Otherwise a shallow copy is returned, so callers
      // can add or remove entries without changing the table, while the property instances
      // themselves are shared.
      List<SearchableProperty> result = map.get(key(locationType, sourceTarget));
      if (result == null)
        return Lists.newArrayList();

      return Lists.newArrayList(result);
    }
  }
}
