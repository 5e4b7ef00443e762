/*
 * An integration entity for the place an operation writes data to, holding one DataLocation that
 * supplies most of its key values. attach registers a listener on the location, so each change of
 * a location property is fired again as this entity's LOCATION change and as a
 * LocatableChangeEvent to location listeners. detach removes that listener before any swap. For an
 * LdapLocation the target also listens to its own ID property and pushes the ID into the location.
 * clone and importAdditionalDataFrom give the copy its own cloned location, listeners and support
 * object.
 */
package org.alrania.integration.data.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;
import java.util.List;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.target.TargetLinkCollector;
import org.alrania.integration.data.entity.target.TargetReferencesReplacer;
import org.alrania.integration.data.entity.target.TargetValidator;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationPersistor;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocatableChangeEvent;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.system.annotations.InternalConstructor;
import org.alrania.util.persist.Persistor;

/**
 * Base class for all targets: the twin of {@link Source}, for the location that an operation
 * writes its data to.
 */
public class Target extends IntegrationEntity implements Locatable {

    /**
     * The property name fired on a location swap and on every change inside the attached location.
     */
    public static final String LOCATION = "location";
    public static final String TARGET_ID = "target_id";
    public static final String TARGET_NAME = "target_name";
    public static final String TARGET_TYPE_ID = "target_type_id";

    private DataLocation location;
    /**
     * The exact listener attach added to location, kept so that detach can remove that one.
     */
    private transient PropertyChangeListener locationListener;
    /**
     * One instance for the life of this target, so the removal in detach matches the addition in
     * attach; clone replaces it with one bound to the copy.
     */
    private transient PropertyChangeListener idListener = new IdListener();
    /**
     * Receives only LocatableChangeEvents, separate from the entity's own property listeners.
     */
    private transient PropertyChangeSupport locationChangeListeners;
    /**
     * null means every location type is allowed.
     */
    private EnumSet<DataLocationType> allowedTypes;

    /**
     * Keys this entity reports through getPropertyKeys.
     */
    private static final String[] PROPERTIES = new String[] {
        TARGET_ID,
        TARGET_NAME,
        TARGET_TYPE_ID,
        "document_id",
        "locator",
        "path",
        "file_name",
        "timeout",
        "login",
        "password",
        "dsn",
        "transfer_type",
        "encrypt_text",
        "encrypt_choice",
        "driver",
        "drivertype",
        "port",
        "passive_mode",
        "ftps_explicit",
        "ftps_auth",
        "dbname",
        "connectstring",
        "secured",
        "httpurl",
        "certificatename",
        "optional_connectstring",
        "transactionIsolationLevel",
        "http_verb",
        "use_basic_http_authentication",
        "enable_content_encoding",
        "enable_chunked_transfer_encoding",
        "send_expect_100_continue",
        "http_request_headers",
        "http_ssl_version",
        "target_target_id",
        "file_share_create_directories",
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
        // Cloned so that a caller cannot alter the shared array.
        return PROPERTIES.clone();
    }

    public Target(String name) {
        this(null, name, null);
    }

    @InternalConstructor
    public Target(TargetId id, String name) {
        this(id, name, null);
    }

    public Target(TargetId id, String name, DataLocation location) {
        super(EntityType.Target, id, name);
        // Must exist before attach, because the listener attach registers forwards events through
        // it.
        locationChangeListeners = new PropertyChangeSupport(this);
        // A null location is accepted here, unlike in setLocation, and leaves the target without
        // one.
        if (location != null)
            attach(location);
    }

    @Override
    public DataLocation getLocation() {
        return location;
    }

    /**
     * @throws NullPointerException if {@code location} is {@code null}
     */
    @Override
    public void setLocation(DataLocation location) {
        // Calling equals on the new location is what throws for null; an equal location returns
        // with no event.
        if (location.equals(this.location))
            return;
        DataLocation oldLocation = this.location;
        // Detaching first stops the old location's later changes from reaching this target.
        detach();
        attach(location);
        // Fired after the swap, so listeners that call getLocation see the new location.
        firePropertyChange(LOCATION, oldLocation, location);
    }

    /**
     * Makes the location this target's own: its changes are passed on, and an LDAP location
     * learns which target it writes for, now and whenever the ID changes.
     */
    private void attach(DataLocation newLocation) {
        location = newLocation;
        locationListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                onLocationPropertyChanged(event);
            }
        };
        location.addPropertyChangeListener(locationListener);
        if (location instanceof LdapLocation) {
            // A later change of this entity's "ID" property reaches the location through
            // IdListener.
            addPropertyChangeListener("ID", idListener);
            // Pushes the current ID at once; while the ID is null nothing is set until one is
            // assigned.
            updateTargetIdInLocation();
        }
    }

    private void detach() {
        // Both checks cover the first call, when no location or listener exists yet.
        if (location != null && locationListener != null)
            location.removePropertyChangeListener(locationListener);
        // Removed only when the old location is LDAP, mirroring the condition under which attach
        // added it.
        if (location instanceof LdapLocation)
            removePropertyChangeListener("ID", idListener);
        location = null;
        locationListener = null;
    }

    private void updateTargetIdInLocation() {
        if (location instanceof LdapLocation && getID() != null)
            ((LdapLocation) location).setTargetId(getID());
    }

    @Override
    public TargetId getID() {
        return (TargetId) super.getID();
    }

    @Override
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        new TargetValidator(this, collector).run();
    }

    @Override
    public List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup) {
        return new TargetLinkCollector(this, lookup).getLinks();
    }

    @Override
    public void replaceReferences(ReferenceReplacementService service) {
        new TargetReferencesReplacer(service).replaceReferences(this);
    }

    @Override
    public StringKeyValuePairs getCopyOfKeyValues() {
        // Needs both a location and an ID; if either is null this throws NullPointerException. The
        // location's own target properties come first, then the entity fields overwrite the same
        // keys.
        StringKeyValuePairs keyValues = location.getPropertiesForTarget();
        keyValues.put(TARGET_ID, getID().toString());
        keyValues.put(TARGET_NAME, getName());
        keyValues.put(TARGET_TYPE_ID, Integer.toString(location.getDataLocationType().getId()));
        // The only entry taken from the entity's own properties rather than from the location.
        keyValues.put("salesforce_wizard_object", this.getProperty("salesforce_wizard_object"));
        return keyValues;
    }

    @Override
    public Target clone() {
        Target c = (Target) super.clone();
        // These fields are reset so that the copy shares no location, listener or support object
        // with the original.
        c.location = null;
        c.locationListener = null;
        // c.new binds the listener to the copy, so ID changes on the copy update the copy's
        // location.
        c.idListener = c.new IdListener();
        c.locationChangeListeners = new PropertyChangeSupport(c);
        if (location != null)
            c.attach(location.clone());
        // Goes through the setter, which clones the set, so the two targets can change their
        // allowed types independently.
        c.setAllowedLocationTypes(allowedTypes);
        return c;
    }

    private final class IdListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            updateTargetIdInLocation();
        }
    }

    void onLocationPropertyChanged(PropertyChangeEvent event) {
        // The location's old and new values are fired under LOCATION, and then the raw event is
        // wrapped for location listeners.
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
        // Saved under a child named Location, the same child restoreAdditionalData reads.
        DataLocationPersistor.save(location, persistor.createChild("Location"));
    }

    protected void restoreAdditionalData(Persistor persistor) {
        // Goes through setLocation, so listeners are attached and a LOCATION event fires; a null
        // restored location makes it throw NullPointerException.
        setLocation(DataLocationPersistor.restore(persistor.getFirstChild("Location")));
    }

    /**
     * An archive operation writes files, so only a file-based target can receive them.
     */
    public boolean canBeTargetForArchive() {
        // false when no location is set.
        return location != null && location.isFileBased();
    }

    /**
     * Throws ClassCastException if the entity is not a Target. Fires no event.
     */
    public void importAdditionalDataFrom(IntegrationEntity target) {
        Target copyFrom = (Target) target;
        // The current location's listeners are dropped before a clone of the other target's
        // location is taken; if that target has none, this one ends with no location.
        detach();
        if (copyFrom.location != null)
            attach(copyFrom.location.clone());
    }

    /**
     * A {@code null} set means all locations are allowed.
     */
    @Override
    public void setAllowedLocationTypes(EnumSet<DataLocationType> allowedTypes) {
        // Copied so that later changes to the caller's set do not alter this target.
        this.allowedTypes = allowedTypes == null ? null : allowedTypes.clone();
    }

    @Override
    public boolean isLocationTypeAllowed(DataLocationType dataLocationType) {
        return allowedTypes == null || allowedTypes.contains(dataLocationType);
    }

    public boolean isPartOfSalesforceWizard() {
        return SalesforceUtils.isSalesforceWizardObject(this);
    }

    @Override
    public void setPartOfSalesforceWizard(boolean isPartOfWizard) {
        SalesforceUtils.setSalesforceWizardObject(this, isPartOfWizard);
    }
}
