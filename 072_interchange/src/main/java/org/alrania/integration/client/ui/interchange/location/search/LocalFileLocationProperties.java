/*
 * Builds the local file location properties: a "Folder" entry bound to the locator parameter,
 * followed by the shared file entries from FileLocationProperties with the login entry left out,
 * because includeLogin is passed false.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import java.util.List;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.SourceTarget;

final class LocalFileLocationProperties
{
  public static void collect(SourceTarget sourceTarget, List<SearchableProperty> properties)
  {
    properties.add(stringProperty("Folder", "locator"));
    FileLocationProperties.collect(sourceTarget, properties, false);
  }

  private static SearchableProperty<String> stringProperty(String name, String paramName)
  {
    return new ReplaceableKeyValueStringProperty(name, paramName, TargetFunctions.TO_LOCATION);
  }

  private LocalFileLocationProperties()
  {}
}
