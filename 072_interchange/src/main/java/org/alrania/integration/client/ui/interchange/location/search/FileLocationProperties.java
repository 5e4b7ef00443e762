/*
 * Supplies the searchable properties shared by file-based locations. The file share, local file
 * and FTP collectors call into it after adding their own entries, and the HTTP collector reuses
 * its two line-skipping constants. collect appends an optional login and the file name, then
 * either source-only filter, delete, rename and line-skip entries or target-only empty-file,
 * directory and encoding entries. All entries except the delete flag are key/value properties
 * reached through TargetFunctions.TO_LOCATION; the delete flag works on the FileLocation directly.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import java.util.List;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueBooleanProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueIntegerProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.FileLocation;

final class FileLocationProperties
{
  /**
   * Kept as shared constants, so the very same instances appear in file and HTTP lists; both
   * default to 0 lines.
   */
  public static final SearchableProperty<Integer> IGNORE_LAST = intProperty("Ignore last lines", "ignore_last", 0);
  public static final SearchableProperty<Integer> IGNORE_FIRST = intProperty("Ignore first lines", "ignore_first", 0);

  public static void collect(SourceTarget sourceTarget, List<SearchableProperty> properties)
  {
    // This overload includes the login entry; LocalFileLocationProperties calls the other overload
    // with false to leave it out.
    collect(sourceTarget, properties, true);
  }

  public static void collect(SourceTarget sourceTarget, List<SearchableProperty> properties, boolean includeLogin)
  {
    if (includeLogin)
    {
      properties.add(stringProperty("Login", "login"));
    }
    properties.add(stringProperty("File Name", "file_name"));

    // With the login included, a Source list gets 8 entries from here and a Target list gets 5.
    if (sourceTarget == SourceTarget.Source)
    {
      properties.add(booleanProperty("Filter - ignore case", "filterOption.ignoreCase", false));
      properties.add(booleanProperty("Filter - use regex", "filterOption.regularExpression", false));
      properties.add(new DeleteAfterProcessingProperty());
      properties.add(stringProperty("Rename file", "renamefileto"));
      properties.add(IGNORE_FIRST);
      properties.add(IGNORE_LAST);
    }
    else
    {
      properties.add(booleanProperty("Don't create 0K files", "skip_empty_files", false));
      // This is the only default of true among the file flags; the others start false.
      properties.add(booleanProperty("Auto Create Directories", "file_share_create_directories", true));
      properties.add(stringProperty("Character Encoding", "character_encoding"));
    }
  }

  private static final SearchableProperty<String> stringProperty(String name, String paramName)
  {
    return new ReplaceableKeyValueStringProperty(name, paramName, TargetFunctions.TO_LOCATION);
  }

  private static final SearchableProperty<Integer> intProperty(String name, String paramName, int defaultValue)
  {
    return new ReplaceableKeyValueIntegerProperty(name, paramName, defaultValue, TargetFunctions.TO_LOCATION);
  }

  private static final SearchableProperty<Boolean> booleanProperty(String name, String paramName, boolean defaultValue)
  {
    return new ReplaceableKeyValueBooleanProperty(name, paramName, defaultValue, TargetFunctions.TO_LOCATION);
  }

  private FileLocationProperties()
  {}

  /**
   * Reads and writes the FileLocation object itself instead of going through a parameter key.
   */
  private static final class DeleteAfterProcessingProperty implements ReplaceableProperty<Boolean>
  {
    @Override
    public String getName()
    {
      return "Delete after processing";
    }

    @Override
    public Class<Boolean> getValueType()
    {
      return Boolean.class;
    }

    @Override
    public Boolean getValue(IntegrationEntity entity)
    {
      return getLocation(entity).willBeDeletedOnSuccess();
    }

    @Override
    public void setValue(IntegrationEntity entity, Boolean deleteAfterProcessing)
    {
      DataLocation location = getLocation(entity);
      // The Boolean is unboxed, so null throws NullPointerException. true marks the source file
      // for deletion; false stores an empty rename target instead.
      if (deleteAfterProcessing)
      {
        ((FileLocation) location).setDeleteSourceFile();
      }
      else
      {
        ((FileLocation) location).setRenameFileTo("");
      }
    }

    private static FileLocation getLocation(IntegrationEntity entity)
    {
      // Throws ClassCastException if the entity is not Locatable or its location is not a
      // FileLocation.
      Locatable locatable = (Locatable) entity;
      return (FileLocation) locatable.getLocation();
    }
  }
}
