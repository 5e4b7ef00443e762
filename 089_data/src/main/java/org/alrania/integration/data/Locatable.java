/*
 * Describes an item that has an ID, a name and a data location. Implementers restrict which
 * location types the item may take, report whether a type is allowed, and notify property-change
 * listeners, either all or those for one named property, when location data changes.
 */
package org.alrania.integration.data;

import java.beans.PropertyChangeListener;
import java.util.EnumSet;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;

public interface Locatable
{

	IntegrationEntityId getID();

	String getName();

	DataLocation getLocation();

	void setLocation(DataLocation location);

	boolean isLocationTypeAllowed(DataLocationType type);

	void setAllowedLocationTypes(EnumSet<DataLocationType> types);

	void setPartOfSalesforceWizard(boolean value);


	void addLocationListener(PropertyChangeListener listener);

	void addLocationListener(String propertyName, PropertyChangeListener listener);

	void removeLocationListener(PropertyChangeListener listener);

	void removeLocationListener(String propertyName, PropertyChangeListener listener);

}
