/*
 * Builds the searchable properties for database locations. collect appends two read-only driver
 * properties that look into the DatabaseLocation, then key/value parameter properties that reach
 * the location through TargetFunctions.TO_LOCATION. A fetch-size entry is added on the source side
 * only. LocationProperties calls collect once per side while building its table, so the order of
 * the add calls here is the order in which the properties are registered.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import java.util.List;

import org.alrania.integration.client.entity.search.AbstractSearchableProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueBooleanProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueIntegerProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.util.net.Port;

final class DatabaseLocationProperties
{
  /**
   * Appends to the caller's list, so the new entries follow whatever the list already holds.
   */
  public static void collect(SourceTarget sourceTarget, List<SearchableProperty> properties)
  {
    properties.add(new DriverTypeProperty());
    properties.add(new DriverProperty());
    properties.add(stringProperty("Server", "locator"));
    properties.add(stringProperty("Database", "dbname"));
    properties.add(stringProperty("Login", "login"));
    // The port default comes from Port.DEFAULT; the "timeout" parameter defaults to 300.
    properties.add(intProperty("Port", "port", Port.DEFAULT.getPort()));
    properties.add(intProperty("Timeut", "timeout", 300));
    properties.add(stringProperty("Additional params", "optional_connectstring"));
    properties.add(new ReplaceableKeyValueBooleanProperty("Use manual connection", "manual_mode", false, TargetFunctions.TO_LOCATION));
    properties.add(stringProperty("Manual connection string", "connectstring"));

    // Fetch size, default 0, is offered only for sources, so a Target list gets 10 entries and a
    // Source list gets 11.
    if (sourceTarget == SourceTarget.Source)
    {
      properties.add(intProperty("Fetch Size", "fetch_size", 0));
    }
  }

  /**
   * The first argument is the name that is shown; the second is the location parameter key the
   * property reads and replaces.
   */
  private static SearchableProperty<String> stringProperty(String name, String paramName)
  {
    return new ReplaceableKeyValueStringProperty(name, paramName, TargetFunctions.TO_LOCATION);
  }

  private static SearchableProperty<Integer> intProperty(String name, String paramName, int defaultValue)
  {
    return new ReplaceableKeyValueIntegerProperty(name, paramName, defaultValue, TargetFunctions.TO_LOCATION);
  }

  private DatabaseLocationProperties()
  {}

  /**
   * Defines only getValue; the display name and value type go to the superclass constructor.
   */
  private static final class DriverTypeProperty extends AbstractSearchableProperty<DriverType>
  {
    public DriverTypeProperty()
    {
      super("Driver type", DriverType.class);
    }

    @Override
    public DriverType getValue(IntegrationEntity entity)
    {
      // A location without a driver yields null instead of failing.
      DriverDescriptor driver = getDriver(entity);
      return driver != null ? driver.getType() : null;
    }

    private static DriverDescriptor getDriver(IntegrationEntity entity)
    {
      // The casts expect a Locatable entity whose location is a DatabaseLocation;
      // LocationProperties registers this property only under the Database type. A null location
      // fails at getDriver.
      Locatable locatable = (Locatable) entity;
      DatabaseLocation location = (DatabaseLocation) locatable.getLocation();
      return location.getDriver();
    }
  }

  private static final class DriverProperty extends AbstractSearchableProperty<String>
  {
    public DriverProperty()
    {
      super("Driver", String.class);
    }

    @Override
    public String getValue(IntegrationEntity entity)
    {
      // Same lookup as DriverTypeProperty, but it reports the driver's name, or null when no
      // driver is set.
      DriverDescriptor driver = getDriver(entity);
      return driver != null ? driver.getName() : null;
    }

    private static DriverDescriptor getDriver(IntegrationEntity entity)
    {
      Locatable locatable = (Locatable) entity;
      DatabaseLocation location = (DatabaseLocation) locatable.getLocation();
      return location.getDriver();
    }
  }
}
