/*
 * Builds the searchable properties for FTP locations. collect appends host and path entries, the
 * shared file entries from FileLocationProperties, then FTP-specific entries, and last the entries
 * that differ between source and target. Key/value entries reach location parameters through
 * TargetFunctions.TO_LOCATION. The transfer type, security option and rename flag are small
 * ReplaceableProperty classes that read and write typed fields of the FtpLocation itself. Each of
 * those classes casts the entity to Locatable and its location to FtpLocation, so they expect FTP
 * entities.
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
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.ftp.FtpSecurityOption;
import org.alrania.integration.data.location.ftp.FtpTransferType;

final class FtpLocationProperties
{
  public static void collect(SourceTarget sourceTarget, List<SearchableProperty> properties)
  {
    // Host is stored under the locator parameter, the same key used for the database server and
    // the file share path.
    properties.add(stringProperty("Host", "locator"));
    properties.add(stringProperty("Path", "path"));
    // The shared file entries, login included, fall between the path and the FTP-specific entries
    // in list order.
    FileLocationProperties.collect(sourceTarget, properties);
    properties.add(new TransferTypeProperty());
    // Passive mode defaults to true.
    properties.add(booleanProperty("Passive mode", "passive_mode", true));
    properties.add(new SecurityOptionProperty());

    // This switch has no default branch, so a SourceTarget other than Source or Target adds
    // nothing here instead of failing.
    switch (sourceTarget)
    {
      case Source:
        properties.add(booleanProperty("List only file names", "ftp.nlst", false));
        break;
      case Target:
        properties.add(new FtpRenameProperty());
        // The transfer timeout, default 14400, is offered only for targets.
        properties.add(intProperty("Transfer Timeout", "transfer_timeout", 14400));
        break;
    }
  }

  private static SearchableProperty<String> stringProperty(String name, String paramName)
  {
    return new ReplaceableKeyValueStringProperty(name, paramName, TargetFunctions.TO_LOCATION);
  }

  /**
   * The default is a boxed Boolean here, unlike in the other helpers; every caller in this class
   * passes a literal, so it is not null.
   */
  private static SearchableProperty<Boolean> booleanProperty(String name, String paramName, Boolean defaultValue)
  {
    return new ReplaceableKeyValueBooleanProperty(name, paramName, defaultValue, TargetFunctions.TO_LOCATION);
  }

  private static final SearchableProperty<Integer> intProperty(String name, String paramName, int defaultValue)
  {
    return new ReplaceableKeyValueIntegerProperty(name, paramName, defaultValue, TargetFunctions.TO_LOCATION);
  }

  private FtpLocationProperties()
  {}

  /**
   * Passes the value straight through to FtpLocation in both directions, null included.
   */
  private static final class TransferTypeProperty implements ReplaceableProperty<FtpTransferType>
  {
    @Override
    public String getName()
    {
      return "Transfer type";
    }

    @Override
    public Class<FtpTransferType> getValueType()
    {
      return FtpTransferType.class;
    }

    @Override
    public FtpTransferType getValue(IntegrationEntity entity)
    {
      return getLocation(entity).getTransferType();
    }

    @Override
    public void setValue(IntegrationEntity entity, FtpTransferType value)
    {
      getLocation(entity).setTransferType(value);
    }

    /**
     * Throws ClassCastException if the entity is not Locatable or its location is not an
     * FtpLocation.
     */
    private static FtpLocation getLocation(IntegrationEntity entity)
    {
      Locatable locatable = (Locatable) entity;
      return (FtpLocation) locatable.getLocation();
    }
  }

  /**
   * Follows the same direct read and write pattern as TransferTypeProperty, here for the security
   * option.
   */
  private static final class SecurityOptionProperty implements ReplaceableProperty<FtpSecurityOption>
  {
    @Override
    public String getName()
    {
      return "Security option";
    }

    @Override
    public Class<FtpSecurityOption> getValueType()
    {
      return FtpSecurityOption.class;
    }

    @Override
    public FtpSecurityOption getValue(IntegrationEntity entity)
    {
      return getLocation(entity).getSecurityOption();
    }

    @Override
    public void setValue(IntegrationEntity entity, FtpSecurityOption value)
    {
      getLocation(entity).setSecurityOption(value);
    }

    private static FtpLocation getLocation(IntegrationEntity entity)
    {
      Locatable locatable = (Locatable) entity;
      return (FtpLocation) locatable.getLocation();
    }
  }

  /**
   * Registered only for targets; it maps onto isFtpRenameEnabled and setFtpRenameEnabled of the
   * FtpLocation.
   */
  private static final class FtpRenameProperty implements ReplaceableProperty<Boolean>
  {
    @Override
    public String getName()
    {
      return "Use FTP Rename";
    }

    @Override
    public Class<Boolean> getValueType()
    {
      return Boolean.class;
    }

    @Override
    public Boolean getValue(IntegrationEntity entity)
    {
      return getLocation(entity).isFtpRenameEnabled();
    }

    @Override
    public void setValue(IntegrationEntity entity, Boolean value)
    {
      getLocation(entity).setFtpRenameEnabled(value);
    }

    private static FtpLocation getLocation(IntegrationEntity entity)
    {
      Locatable locatable = (Locatable) entity;
      return (FtpLocation) locatable.getLocation();
    }
  }
}
