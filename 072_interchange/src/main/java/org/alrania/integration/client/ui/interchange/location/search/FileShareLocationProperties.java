/*
 * Builds the file share location properties: a "Path" entry bound to the locator parameter comes
 * first, followed by the shared file entries from FileLocationProperties for the given side, login
 * included.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import java.util.List;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.SourceTarget;

final class FileShareLocationProperties
{
  public static void collect(SourceTarget sourceTarget, List<SearchableProperty> properties)
  {
    properties.add(new ReplaceableKeyValueStringProperty("Path", "locator", TargetFunctions.TO_LOCATION));
    FileLocationProperties.collect(sourceTarget, properties);
  }

  private FileShareLocationProperties()
  {}
}
