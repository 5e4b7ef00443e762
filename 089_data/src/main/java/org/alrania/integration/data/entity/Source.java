package org.alrania.integration.data.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.source.SourceValidator;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationPersistor;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LocatableChangeEvent;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.system.annotations.InternalConstructor;
import org.alrania.util.persist.Persistor;

/**
 * Base class for all sources.
 */
public class Source extends IntegrationEntity implements Locatable {

	public static final String LOCATION = "location";
    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_NAME = "source_name";
    public static final String SOURCE_TYPE_ID = "source_type_id";
    
    private DataLocation location;
    private transient SourceLocationAssociation locationAssoc;
    private transient PropertyChangeSupport locationChangeListeners;
    private EnumSet<DataLocationType> allowedTypes;

	/**
	 * Keys this entity reports through getPropertyKeys. SOURCE_ID, SOURCE_NAME, SOURCE_TYPE_ID and
	 * "salesforce_wizard_object" are also the keys that getCopyOfKeyValues fills in itself.
	 */
	private static final String[] PROPERTIES = new String[] {
		SOURCE_ID,
		SOURCE_NAME,
		SOURCE_TYPE_ID,
        "document_id",
        "locator",
        "path",
        "file_name",
        "timeout",
        "login",
		"password",
		"filter",
        "ignore_first",
        "ignore_last",
        "dsn",
        "transfer_type",
		"encrypt_text",
		"encrypt_choice",
		"driver",
		"drivertype",
		"port",
        "passive_mode",
        "ftp.nlst",
        "ftps_explicit",
        "ftps_auth",
        "dbname",
        "connectstring",
        "renamefileto",
        "secured",
        "httpurl",
		"certificatename",
		"optional_connectstring",
		"transactionIsolationLevel",
		"fetch_size",
		"http_verb",
		"use_basic_http_authentication",
		"jms_message_selector",
		"enable_content_encoding",
		"enable_chunked_transfer_encoding",
		"send_expect_100_continue",
		"http_request_headers",
		"http_ssl_version",
		"filterOption.ignoreCase",
		"filterOption.regularExpression",
		"db_begin_quote",
		"db_end_quote",
		"driver_begin_quote",
		"driver_end_quote",
		"driver_class",
		"jdbc_subprotocol",
		"manual_mode",
		"salesforce_wizard_object",
	};

    public String[] getPropertyKeys() {
        // Returns a copy so that callers cannot change the shared static array.
        return PROPERTIES.clone();
    }

    /**
     * Creates a new source with the given name.
     * 
     * @param name name of the source
     */
    public Source(String name) {
        this(null, name, null);
    }
    
    /**
     * Creates a new source with the given ID and name.
     * 
     * @param id source ID
     * @param name name of the source
     */
    @InternalConstructor
    public Source(SourceId id, String name) {
        this(id, name, null);
    }
    
    /**
     * Creates a new instance with the given ID, name and data location.
     * 
     * @param id source ID
     * @param name name of the source
     * @param location data location
     */
    public Source(SourceId id, String name, DataLocation location) {
        super(EntityType.Source, id, name);
        // The listener support is transient, so it is built here and rebuilt again in clone. It
        // comes first: an LDAP location's association fires a change at once.
        locationChangeListeners = new PropertyChangeSupport(this);
        this.location = location;
        // An association exists only while there is a location. A null location leaves
        // locationAssoc null, and the rest of the class keeps the two null together.
        if (location != null)
            locationAssoc = SourceLocationAssociationFactory.newAssociation(this, location);
    }
    
    /**
     * Gets the data location of the source.
     * 
     * @return data location
     */
    @Override
    public DataLocation getLocation() {
        return location;
    }
    
    /**
     * Sets the data location of this source.
     * 
     * @param location data location
     * 
     * @throws NullPointerException 
     *   if {@code location} is {@code null}
     */
    @Override
    public void setLocation(DataLocation location) {
        // A null argument throws here.
        if (location.equals(this.location))
            return;
        DataLocation oldLocation = this.location;
        // Detach the old location first. Otherwise it would keep forwarding its events to this
        // source.
        if (locationAssoc != null)
            locationAssoc.dispose();
        this.location = location;
        this.locationAssoc = SourceLocationAssociationFactory.newAssociation(this, location);
        // Fired only after the new association is in place, so listeners already see the new
        // location wired up.
        firePropertyChange(LOCATION, oldLocation, location);
    }
    
    @Override
    public SourceId getID() {
        return (SourceId) super.getID();
    }
    
    /**
     * Validates other properties that are not included in name. 
     * If some errors occur those will be added to collector.
     * @param collector collector to collect errors
     */
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        new SourceValidator(this, collector).run();
    }

    @Override
	public StringKeyValuePairs getCopyOfKeyValues() {
		// Requires a non-null location. The source's own keys are put after the location's
		// properties, so they replace any entries with the same name.
		StringKeyValuePairs keyValues = location.getPropertiesForSource();
		keyValues.put(SOURCE_ID, getID().toString());
		keyValues.put(SOURCE_NAME, getName());
		keyValues.put(SOURCE_TYPE_ID, Integer.toString(location.getDataLocationType().getId()));
		keyValues.put("salesforce_wizard_object",
				this.getProperty("salesforce_wizard_object"));
		
		return keyValues;
	}
    
    @Override
    public Source clone() {
        // super.clone copies the fields shallowly. Without the steps below, the copy would share
        // this source's location, its association and its listener list.
        Source c = (Source) super.clone();
        // As in the constructor, the listener list comes first: an LDAP location's association
        // fires a change at once.
        c.locationChangeListeners = new PropertyChangeSupport(c);
        if (location != null) {
            c.location = location.clone();
            // The association must point at the copy. The old one forwards events to this source.
            c.locationAssoc = SourceLocationAssociationFactory.newAssociation(c, c.location);
        }
        // setAllowedLocationTypes copies the set, so the copy and the original never share it.
        c.setAllowedLocationTypes(allowedTypes);
        return c;
    }

    /**
     * A source with no location, or with a Database or LDAP location, has no history.
     */
    public boolean canHaveHistory() {
        if (location == null)
            return false;
        DataLocationType type = location.getDataLocationType();
        return type != DataLocationType.Database && type != DataLocationType.LDAP;
    }
    
    /**
     * Called by the location association. The change is reported twice: as a LOCATION property
     * change on the entity, and as a LocatableChangeEvent to location listeners.
     */
    void onLocationPropertyChanged(PropertyChangeEvent event) {
        firePropertyChange(LOCATION, event.getOldValue(), event.getNewValue());
        locationChangeListeners.firePropertyChange(new LocatableChangeEvent(this, event));
    }
    
    @Override
    public void addLocationListener(PropertyChangeListener listener) {
        locationChangeListeners.addPropertyChangeListener(listener);
    }
    
    @Override
    public void addLocationListener(String propertyName, PropertyChangeListener listener) {
        locationChangeListeners.addPropertyChangeListener(propertyName, listener);
    }
    
    @Override
    public void removeLocationListener(PropertyChangeListener listener) {
        locationChangeListeners.removePropertyChangeListener(listener);
    }
    
    @Override
    public void removeLocationListener(String propertyName, PropertyChangeListener listener) {
        locationChangeListeners.removePropertyChangeListener(propertyName, listener);
    }

    // Persistor

    protected void writeAdditionalData(Persistor persistor) {
    	// The child name "Location" must match the one read in restoreAdditionalData.
    	DataLocationPersistor.save(location, persistor.createChild("Location"));
    }

    protected void restoreAdditionalData(Persistor persistor) {
    	// Goes through setLocation so that the association is rebuilt, the allowed types are
    	// cleared and a LOCATION event is fired.
    	setLocation(DataLocationPersistor.restore(persistor.getFirstChild("Location")));
    }

    public boolean isArchivable() {
        return location != null && location.isFileBased();
    }

	/**
	 * Throws ClassCastException if the entity is not a Source. Unlike setLocation, this fires no
	 * event.
	 */
	public void importAdditionalDataFrom(IntegrationEntity source) {
		Source copyFrom = (Source)source;
		
        // Location
        if (locationAssoc != null)
            locationAssoc.dispose();
        if (copyFrom.location != null) {
        	location = copyFrom.location.clone();
        	locationAssoc = SourceLocationAssociationFactory.newAssociation(this, location);
        } else {
        	location = null;
        	locationAssoc = null;
        }
	}

	/**
	 * Define a set of allowed data locations for this source. A {@code null} 
	 * set means all locations are allowed.
	 * 
	 * @param allowedTypes the allowed data locations for this source
	 */
	@Override
	public void setAllowedLocationTypes(EnumSet<DataLocationType> allowedTypes) {
		// Stores a copy, so later changes to the caller's set have no effect. Null means every
		// type is allowed.
		this.allowedTypes = allowedTypes == null ? null : allowedTypes.clone();
	}

	/**
	 * Returns {@code true} if the given data location type is allowed by this source; 
	 * {@code false} otherwise. A {@code true} value is always returned if no 
	 * set of allowed types has been defined.
	 * 
	 * @param dataLocationType a data location type
	 * 
	 * @return {@code true} if the given data location type is allowed by this source; 
	 * {@code false} otherwise
	 */
	@Override
    public boolean isLocationTypeAllowed(DataLocationType dataLocationType) {
        return allowedTypes == null || allowedTypes.contains(dataLocationType);
    }
    
    public boolean isSchedulable() {
        return isSchedulable(getID());
    }
	
    /**
     * Sources that take their data from a previous operation or an HTTP endpoint cannot be
     * scheduled. A null id counts as schedulable.
     */
    public static boolean isSchedulable(SourceId sourceID) {
        return !SystemSource.SOURCE_FROM_PREVIOUS_OPERATION.getID().equals(sourceID) &&
                !SystemSource.FROM_HTTP_ENDPOINT.getID().equals(sourceID);
    }
    
    public boolean isPartOfSalesforceWizard() {
        return SalesforceUtils.isSalesforceWizardObject(this);
    }
    
    @Override
    public void setPartOfSalesforceWizard(boolean isPartOfWizard) {
    	SalesforceUtils.setSalesforceWizardObject(this, isPartOfWizard);
    }

}
