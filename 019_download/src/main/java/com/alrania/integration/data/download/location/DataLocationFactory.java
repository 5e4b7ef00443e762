/*
 * Builds DataLocation objects for a Source or Target from the integer "source_type_id" property.
 * The static getFactory methods read that ID and resolve it through DataLocationType to a concrete
 * location class, and the returned factory keeps that class. createLocation then creates an
 * instance by reflection and copies in the values for the keys the class declares. Finally it
 * calls customizeLocation, which does nothing here.
 */
package com.alrania.integration.data.download.location;

import java.lang.reflect.Method;

import com.google.common.base.Throwables;
import com.alrania.integration.data.download.InvalidDownloadedDataException;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;

public final class DataLocationFactory {

  public static DataLocationFactory getFactory(Source source) throws InvalidDownloadedDataException {
    // -1 is the default for an absent property, so a stored value of -1 is also reported as
    // missing.
    int typeId = source.getIntProperty("source_type_id", -1);
    if (typeId == -1) {
      throw new InvalidDownloadedDataException("Missing value for the " +
          "source_type_id" + " property");
    }
    
    return createFactory(typeId);
  }


  public static DataLocationFactory getFactory(Target target) throws InvalidDownloadedDataException {
    int typeId = target.getIntProperty("source_type_id", -1);
    if (typeId == -1) {
      throw new InvalidDownloadedDataException("Missing value for the " +
          "source_type_id" + " property");
    }

    return createFactory(typeId);
  }


  private static DataLocationFactory createFactory(int typeId) throws InvalidDownloadedDataException {
    Class<? extends DataLocation> locationClass;
    try {
      DataLocationType locationType = DataLocationType.fromId(typeId);
      locationClass = locationType.getLocationClass();

    } catch (Exception e) {
      throw new InvalidDownloadedDataException("Invalid location type ID: " + typeId);
    }
    
    return new DataLocationFactory(locationClass);
  }


  private final Class<? extends DataLocation> locationClass;

  
  protected DataLocationFactory(Class<? extends DataLocation> locationClass) {
    this.locationClass = locationClass;
  }


  public DataLocation createLocation(StringKeyValuePairs values) throws InvalidDownloadedDataException {
    DataLocation location;
    try {
      // The location class needs an accessible no-argument constructor; a reflection failure is
      // rethrown unchecked rather than as InvalidDownloadedDataException.
      location = locationClass.newInstance();
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }

    // Only keys declared by the location class are copied, so extra entries in values are ignored.
    for (String key : getKeys()) {
      location.setProperty(key, values.get(key));
    }

    // Runs after every property is set, so an override sees a fully populated location.
    customizeLocation(location);
    return location;
  }


  protected void customizeLocation(DataLocation location) { }


  private String[] getKeys() {
    try {
      // The location class exposes its keys through a static getPropertyKeys() method
      Method getKeys = locationClass.getMethod("getPropertyKeys");
      // The method is invoked with a null receiver and is looked up again on each createLocation
      // call; a non-String[] result fails the cast.
      return (String[]) getKeys.invoke(null);

    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }

}
