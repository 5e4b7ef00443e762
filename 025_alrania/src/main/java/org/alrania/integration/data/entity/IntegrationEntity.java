package org.alrania.integration.data.entity;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.VersionFactory;
import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.base.ListenerReport;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.ValidationListener;
import org.alrania.integration.data.ValidationMessageCollectorImpl;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.system.annotations.InternalMethod;
import org.alrania.util.id.KongaID;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;
import org.alrania.util.name.NameValidatorStore;
import org.alrania.util.persist.BinaryPersistor;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

/**
 * Base of every project item: an ID-keyed node in a parent/child tree that tracks deploy state,
 * unsaved modification and its last validation result. Equality and hash code depend only on the
 * ID.
 */
public abstract class IntegrationEntity extends IntegrationData {

    /**
     * This property denotes whether an entity has changes that
     * have not been deployed.
     */
    public static final String DEPLOY_DIRTY_PROPERTY = "IntegrationEntity#DeployDirty";

    /**
     * This property denotes the parent of an entity in the tree
     */
    public static final String PARENT_PROPERTY = "IntegrationEntity#Parent";

    /**
     * This property denotes that a child was added to the entity
     */
    public static final String CHILD_ADDED_PROPERTY = "IntegrationEntity#ChildAdded";

    /**
     * This property denotes that a child has been removed from this entity
     */
    public static final String CHILD_REMOVED_PROPERTY = "IntegrationEntity#ChildRemoved";

    public static final String CREATED_AT_PROPERTY = "IntegrationEntity#CreatedAt";

    public static final String MODIFIED_AT_PROPERTY = "IntegrationEntity#MofidiedAt";

    public static final String TRANSIENT_PROPERTY = "IntegrationEntity#Transient";

    private static final Version MINIMUM_REQUIRED_VERSION = VersionFactory.newVersion(3, 0, 0, 20);

    /**
     * Kept in step with the parent's children by setParent, addChild and removeChild. It is not
     * written by writeHeader.
     */
    private transient IntegrationEntity parent;
    protected List<IntegrationEntity> children;
    private EntityType entityType;
    private boolean hasBeenDeployed;
    /**
     * New entities start deploy-dirty; isDeployDirty also reports true while hasBeenDeployed is
     * false.
     */
    private boolean deployDirty = true;
    private boolean hasMoved;
    private transient boolean isTransient;
    private transient Date deletedAt;
    private transient List<ValidationListener> validationListeners = new CopyOnWriteArrayList<ValidationListener>();
    private transient ValidationResult currentValidationResult = ValidationResult.VALID;

    /**
     * Set by ModificationListener and consumed by willBeSaved or clearModificationFlag.
     */
    private boolean modified;

    protected IntegrationEntity(EntityType entityType,
                                IntegrationEntityId id,
                                String name) {
        // With a null id the super constructor receives a freshly created ID, but the id property
        // set below still receives the original argument.
        super(id == null
                ? entityType.createIntegrationEntityId()
                : id, name);
        this.entityType = entityType;
        children = Lists.newArrayList();
        // Must follow the entityType assignment, because getIdKey builds the key from the type
        // name.
        setProperty(getIdKey(), id);
        // Every later relevant property change sets the modified flag. For built-in items
        // addPropertyChangeListener ignores the listener, so they never become modified.
        addPropertyChangeListener(new ModificationListener());
    }

    /**
     * {@inheritDoc}
     *
     * <p/>
     * This method may create a new ID if none exists.
     */
    @Override
    public IntegrationEntityId getID() {
        // If the stored ID is not an IntegrationEntityId, a new one is created and stored. Calling
        // this getter can therefore change both the ID and the id property.
        KongaID id = super.getID();
        if (id instanceof IntegrationEntityId) {
            return (IntegrationEntityId) id;
        } else {
            IntegrationEntityId newID = createNewID();
            setID(newID);
            return newID;
        }
    }

    private IntegrationEntityId createNewID() {
        return entityType.createIntegrationEntityId();
    }

    public boolean isDeployDirty() {
        // An entity that was never deployed is always reported dirty, whatever the flag says.
        return deployDirty || !hasBeenDeployed;
    }

    public final void setDeployDirty(boolean deployDirty) {
        boolean oldValue;
        synchronized (getDataLock()) {
            oldValue = this.deployDirty;
            this.deployDirty = deployDirty;
            // A clean deploy state also clears any pending move.
            if (!this.deployDirty) {
                hasMoved = false;
            }
        }
        // Fired outside the lock, and only when the value actually changed.
        if (oldValue != deployDirty) {
            firePropertyChange(DEPLOY_DIRTY_PROPERTY, oldValue, deployDirty);
        }
    }

    public final boolean hasMoved() {
        // Built-in items never report being moved.
        if (this instanceof BuiltInIntegrationEntity) {
            return false;
        }
        synchronized (getDataLock()) {
            return hasMoved;
        }
    }

    @InternalMethod
    public final void setHasMoved() {
        synchronized (getDataLock()) {
            // Both flags are set without firing DEPLOY_DIRTY_PROPERTY, so listeners are not told
            // of this change.
            hasMoved = true;
            deployDirty = true;
        }
    }

    /**
     * Gets the key for the name property of this IntegrationEntity
     *
     * @return The String key for the name property of this IntegrationEntity
     */
    protected String getNameKey() {
        // Example: an entity type named SOURCE gives the key "source_name".
        return (getEntityType().name() + "_name").toLowerCase();
    }

    /**
     * Gets the key for the ID property of this IntegrationEntity
     *
     * @return The String key for the ID property of this IntegrationEntity
     */
    protected String getIdKey() {
        return (getEntityType().name() + "_id").toLowerCase();
    }

    public final EntityType getEntityType() {
        return entityType;
    }

    protected final void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public final IntegrationEntity getParent() {
        synchronized (getDataLock()) {
            return parent;
        }
    }

    public RootFolder getRootFolder() {
        // Starts at the parent, so a RootFolder never returns itself. Returns null when no
        // ancestor is a RootFolder.
        for (IntegrationEntity e = getParent(); e != null; e = e.getParent()) {
            if (e instanceof RootFolder) {
                return (RootFolder)e;
            }
        }
        return null;
    }

    @Override
    public final String getName() {
        // Falls back to the type-specific name property when the base name is empty, and stores it
        // through setName. If that name is not unique the exception is only printed, and the
        // property value is still returned.
        String name = super.getName();
        if (StringUtils.isNotEmpty(name)) {
            return name;
        }
        String nameKey = getNameKey();
        name = getProperty(nameKey);
        if (StringUtils.isNotEmpty(name)) {
            try {
                setName(name);
            } catch (IllegalNameException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    @Override
    public void setName(String name) throws IllegalNameException {
        // A null name becomes empty, and the name is trimmed before the uniqueness check, so " A "
        // and "A" collide.
        if (name == null) {
            name = "";
        }
        name = name.trim();
        if (!EntityUtils.isNameUnique(this, name)) {
            throw new IllegalNameException("The name \"" + name + "\" is already in use.");
        }
        super.setName(name);
    }

    public final boolean hasBeenDeployed() {
        // Built-in items always count as deployed.
        if (this instanceof BuiltInIntegrationEntity) {
            return true;
        }
        synchronized (getDataLock()) {
            return hasBeenDeployed;
        }
    }

    @InternalMethod
    public final void setDeployed(boolean hasBeenDeployed) {
        synchronized (getDataLock()) {
            this.hasBeenDeployed = hasBeenDeployed;
        }
    }

    @Override
    protected void setID(KongaID id) {
        synchronized (getDataLock()) {
            super.setID(id);
            setProperty(getIdKey(), id);
        }
    }

    public final void setPropertyValues(StringKeyValuePairs props) {
        String nameKey = getNameKey();
        String idKey = getIdKey();

        for (String key : props.getKeys()) {
            // The name and ID properties are skipped, so a bulk property load cannot change them;
            // they change only through setName and setID.
            if (!(key.equals(nameKey) || key.equals(idKey))) {
                setProperty(key, props.get(key));
            }
        }
    }

    public abstract String[] getPropertyKeys();

    public final String[] getPropertyValuesForDeploy() {
        return getPropertyValuesForDeploy(getPropertyKeys());
    }

    public final String[] getPropertyValuesForDeploy(String[] propertyKeys) {
        int length = propertyKeys.length;
        String[] values = new String[length];
        // Works on a copy, so the puts below leave this entity's properties unchanged.
        StringKeyValuePairs properties = getCopyOfKeyValues();

        // We need the ID and name properties to be transferred when deploying a project
        properties.put(getIdKey(), getID().toString());
        // A stored name property wins over getName. The ID property is always overwritten with the
        // current ID.
        String nameKey = getNameKey();
        if (!properties.containsKey(nameKey)) {
            properties.put(nameKey, getName());
        }

        for (int i = 0; i < length; i++) {
            // Keys with no value give null entries; the result always has the length and order of
            // propertyKeys.
            values[i] = properties.get(propertyKeys[i]);
        }

        return values;
    }

    @Override
    public IntegrationEntity clone() {
        synchronized (getDataLock()) {
            // The clone starts detached, with no parent, no children and its own validation
            // listener list. Its deploy state is reset as if it had never been deployed. It keeps
            // the same ID, so it is equal to this entity until given a new one.
            IntegrationEntity clone = (IntegrationEntity) super.clone();
            clone.parent = null;
            clone.children = Lists.newArrayList();
            clone.validationListeners = new CopyOnWriteArrayList<ValidationListener>();

            clone.hasBeenDeployed = false;
            clone.deployDirty = true;
            clone.hasMoved = false;
            // This listener is bound to the clone, so changes to the clone set the clone's
            // modified flag.
            clone.addPropertyChangeListener(clone.new ModificationListener());
            return clone;
        }
    }

    /**
     * Clones the item with a newly created ID. The clone is marked as transient.
     *
     * @return A replica of the item with a new ID
     */
    public final IntegrationEntity cloneWithNewID() {
        synchronized (getDataLock()) {
            IntegrationEntity clone = clone();
            // The new ID makes the clone unequal to this entity, since equals compares only IDs.
            clone.setID(clone.createNewID());
            clone.isTransient = true;
            return clone;
        }
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(getName());
        str.append(" [").append(entityType.getDisplayName()).append("]");
        str.append(" [").append(getID()).append("]");
        return str.toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // getID may create and store an ID on either side; hashCode uses the same ID, so they stay
        // consistent.
        return (o instanceof IntegrationEntity) && getID().equals(((IntegrationEntity) o).getID());
    }

    @Override
    public final int hashCode() {
        return getID().hashCode();
    }

    public ValidationStatus getValidationStatus() {
        synchronized (getDataLock()) {
            return getCurrentValidationResult().status();
        }
    }

    @Override
    protected final void collectValidationMessages(ValidationMessageCollector collector) {
        try {
            // A bad name becomes an INVALID message instead of an exception, so the other checks
            // still run.
            checkName();
        } catch (IllegalNameException e) {
            collector.addMessage(e.getMessage(), ValidationStatus.INVALID);
        }
        validateOtherPropertiesThanTheName(collector);
    }

    /**
     * Called by the validation framework to validate properties other
     * than the name field
     *
     * @param collector The object collecting validation errors
     */
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
    }

    private void checkName() throws IllegalNameException {
        String candidate = getName();
        // A duplicate name stops the check before the registered validator runs.
        if (!EntityUtils.isNameUnique(this, candidate)) {
            throw new IllegalNameException("The name \"" + candidate + "\" is already in use.");
        }
        NameValidator validator = NameValidatorStore.getInstance().get(this);
        if (validator != null) {
            validator.validateName(candidate);
        }
    }

    public List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup) {
        return Lists.newArrayList();
    }

    /**
     * Sets the parent of this entity
     *
     * @param parent The new parent of this entity
     */
    public void setParent(IntegrationEntity parent) {
        // Only a move away from an existing parent detaches the entity and marks it moved; a first
        // attachment does not count as a move. Setting the same parent again fires nothing, and
        // addChild ignores the duplicate.
        IntegrationEntity oldParent;
        boolean fire;
        synchronized (getDataLock()) {
            oldParent = getParent();
            fire = parent != oldParent;
            if (fire && oldParent != null) {
                oldParent.removeChild(this);
                setHasMoved();
            }
            this.parent = parent;
            if (parent != null) {
                // addChild throws IllegalStateException if the new parent cannot have children.
                parent.addChild(this);
            }
        }
        if (fire) {
            firePropertyChange(PARENT_PROPERTY, oldParent, parent);
        }
    }

    /**
     * Returns the number of children that this entity has
     *
     * @return The number of children
     */
    public final int getNumberOfChildren() {
        synchronized (getDataLock()) {
            return children.size();
        }
    }

    @InternalMethod
    protected void addChild(IntegrationEntity child) {
        // A child already present is ignored, and no event is fired.
        Preconditions.checkState(canHaveChildren(), "This entity may not have children");
        Preconditions.checkNotNull(child, "child");
        synchronized (getDataLock()) {
            if (children.contains(child)) {
                return;
            }
            children.add(child);
        }
        firePropertyChange(CHILD_ADDED_PROPERTY, null, child);
    }

    /**
     * Returns {@code true} if this entity may have children.
     *
     * <p/>
     * By default {@code false} is returned.
     *
     * @return {@code true} if this entity may have children
     */
    protected boolean canHaveChildren() {
        return false;
    }

    /**
     * Empty by default, regardless of the children list; delete and
     * IntegrationEntityMapLookup.build walk children only through this method.
     */
    public Iterable<IntegrationEntity> getAllChildren() {
        return Collections.emptyList();
    }

    @InternalMethod
    boolean removeChild(IntegrationEntity child) {
        boolean fire;
        synchronized (getDataLock()) {
            // Returns false and fires nothing when the child was not present.
            fire = children.remove(child);
        }
        if (fire) {
            firePropertyChange(CHILD_REMOVED_PROPERTY, child, null);
        }
        return fire;
    }

    @Override
    public final void delete() {
        // Checked before the deleted state, so a non-deletable item throws even if already
        // deleted.
        if (!isDeletable()) {
            throw new UnsupportedOperationException("This item cannot be deleted");
        }
        synchronized (getDataLock()) {
            // Deleting twice is a no-op.
            if (isDeleted()) {
                return;
            }
            if (getParent() != null) {
                getParent().removeChild(this);
            }
            // Iterates over a copy, because each child's delete removes it from this entity's
            // children.
            for (IntegrationEntity child : Lists.newArrayList(getAllChildren())) {
                child.delete();
            }
            super.delete();
            doAdditionalCleanupOnDelete();
            // deletedAt is transient, so an entity restored with Deleted true reports a null
            // getDeletedAt.
            deletedAt = new Date();
        }
    }

    /**
     * Performs any necessary clean up after the entity has been deleted
     */
    protected void doAdditionalCleanupOnDelete() {
    }

    /**
     * Returns true if this entity is transient.
     *
     * @return True if this entity is transient. False otherwise.
     */
    public final boolean isTransient() {
        synchronized (getDataLock()) {
            return isTransient;
        }
    }

    /**
     * Sets the transient status of this entity
     *
     * @param isTransient The new transient status of this entity
     */
    @InternalMethod
    public final void setTransient(boolean isTransient) {
        boolean oldTransient;
        synchronized (getDataLock()) {
            oldTransient = this.isTransient;
            this.isTransient = isTransient;
        }
        if (oldTransient != isTransient) {
            firePropertyChange(TRANSIENT_PROPERTY, oldTransient, isTransient);
        }
    }

    /**
     * Returns {@code true} if this item may be renamed.
     * <p/>
     * By default, {@code true} is returned.
     *
     * @return {@code true} if this item may be renamed
     */
    public boolean isRenameable() {
        return true;
    }

    /**
     * Returns the date/time when this item was deleted.
     *
     * @return The deletion date/time, or {@code null} if this item is not deleted
     */
    public final Date getDeletedAt() {
        synchronized (getDataLock()) {
            return isDeleted() ? deletedAt : null;
        }
    }

    /**
     * Sets the date/time when this entity was created.
     *
     * @param createDate The creation date/time
     */
    public void setCreatedAt(Date createDate) {
        // A null date throws NullPointerException. The date is stored as epoch milliseconds;
        // getCreatedAt reads any negative value as unknown, so a time before 1970 reads back as
        // null.
        setLongProperty(CREATED_AT_PROPERTY, createDate.getTime());
    }

    /**
     * Gets the date/time when this entity was created.
     *
     * @return The creation date/time or {@code null} if unknown
     */
    public Date getCreatedAt() {
        long time = getLongProperty(CREATED_AT_PROPERTY, -1L);
        return time >= 0 ? new Date(time) : null;
    }

    public final void willBeSaved() {
        synchronized (getDataLock()) {
            // The timestamp is written only if something changed since the last save or clear.
            // MODIFIED_AT_PROPERTY is ignored by ModificationListener, so writing it leaves the
            // flag cleared.
            if (modified) {
                setModifiedAt(new Date());
                modified = false;
            }
        }
    }

    public final void clearModificationFlag() {
        synchronized (getDataLock()) {
            modified = false;
        }
    }

    /**
     * Sets the date/time when this entity was last modified.
     * <p/>
     * The modification timestamp is also set by {@link #willBeSaved()}
     * when the entity has been modified.
     *
     * @param modifiedAt The modification date/time
     */
    public void setModifiedAt(Date modifiedAt) {
        setLongProperty(MODIFIED_AT_PROPERTY, modifiedAt.getTime());
    }

    /**
     * Gets the date/time when this entity was last modified.
     *
     * @return The modification date/time or {@code null} if unknown
     */
    public Date getModifiedAt() {
        long time = getLongProperty(MODIFIED_AT_PROPERTY, -1L);
        return time >= 0 ? new Date(time) : null;
    }

    /**
     * Returns {@code true} if this item is editable.
     * <p/>
     * By default, {@code true} is returned.
     *
     * @return {@code true} if this item is editable
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * Returns {@code true} if this item can be moved
     * to another parent.
     * <p/>
     * By default, {@code true} is returned.
     *
     * @return {@code true} if this item can be moved
     */
    public boolean isMoveable() {
        return true;
    }

    /**
     * Returns {@code true} if this item is copyable.
     * <p/>
     * By default, {@code true} is returned.
     * 
     * @return {@code true} if this item is copyable
     */
    public boolean isCopyable() {
        return true;
    }

    /**
     * Returns {@code true} if this item is deep copyable.
     * <p/>
     * By default, {@code false} is returned.
     *
     * @return {@code true} if this item is deep copyable
     */
    public boolean isDeepCopyable() {
        return false;
    }

    /**
     * Returns {@code true} if this item may be deleted
     * <p/>
     * By default, {@code true} is returned.
     *
     * @return {@code true} if this item may be deleted
     */
    public boolean isDeletable() {
        return true;
    }

    /**
     * Checks if this object is an ancestor of another.
     * An entity is an ancestor of itself.
     *
     * @param entity The entity to test
     * @return {@code true} if this is an ancestor of {@code entity}
     */
    public final boolean isAncestorOf(IntegrationEntity entity) {
        // Walks up from entity, so a null entity gives false.
        IntegrationEntity e = entity;
        while (e != null) {
            if (e == this) {
                return true;
            }
            e = e.getParent();
        }
        return false;
    }

    @Override
    public final void writeTo(Persistor persistor) {
        synchronized (getDataLock()) {
            // Written as header, then base data, then subclass data; restoreFrom reads them back
            // in the same order.
            writeHeader(persistor);
            super.writeTo(persistor);
            writeAdditionalData(persistor);
        }
    }

    protected void writeAdditionalData(Persistor parent) {
    }

    private void writeHeader(Persistor parent) {
        // The ID is written here, but restoreHeader does not read it back.
        Persistor persistor = parent.createChild("Header");
        persistor.putString("Name", getName());
        persistor.putText("Description", getDescription());
        persistor.putString("ID", getID().toString());
        persistor.putBoolean("Deployed", hasBeenDeployed);
        persistor.putBoolean("DeployDirty", deployDirty);
        persistor.putBoolean("HasMoved", hasMoved);
        persistor.putBoolean("Deleted", isDeleted());
    }

    @Override
    public final void restoreFrom(Persistor persistor) {
        if (this instanceof BuiltInIntegrationEntity) {
            throw new UnsupportedOperationException("Built-in project items should not be restored. This is a bug.");
        }
        synchronized (getDataLock()) {
            restoreHeader(persistor);
            super.restoreFrom(persistor);
            restoreAdditionalData(persistor);
        }
    }

    private void restoreHeader(Persistor persistor) {
        Persistor header = persistor.getFirstChild("Header");
        if (header == null) {
            throw new IllegalArgumentException("Invalid persistor: the Header element is missing");
        }
        String name = header.getString("Name");
        if (name == null) {
            throw new IllegalArgumentException("Invalid persistor: the Name field is missing");
        }
        try {
            // On a name conflict the exception is printed and the current name is kept.
            setName(name);
        } catch (IllegalNameException e) {
            e.printStackTrace();
        }
        setDescription(header.getText("Description"));
        // These flags are set directly, without events, so no listener sees them change.
        hasBeenDeployed = header.getBoolean("Deployed");
        deployDirty = header.getBoolean("DeployDirty");
        hasMoved = header.getBoolean("HasMoved");
        setDeleted(header.getBoolean("Deleted"));
    }

    protected void restoreAdditionalData(Persistor persistor) {
    }

    /**
     * Restores data from {@code persistor} that references other entities.
     *
     * @param persistor The persistor from which to restore the data
     * @param lookup The object that provides lookup of entities when
     *          restoring data
     */
    public void restoreDependentData(Persistor persistor, IntegrationEntityLookup lookup) {
    }

    /**
     * Performs any processing when an entity has been completely loaded
     * with {@link #restoreFrom(org.alrania.util.persist.Persistor)} and
     * {@link #restoreDependentData(org.alrania.util.persist.Persistor, IntegrationEntityLookup)}.
     *
     * @param lookup The object that provides lookup of entities when
     *          restoring data
     */
    public void doPostImportProcessing(IntegrationEntityLookup lookup) {
    }

    public final void importFrom(IntegrationEntity other) {
        // Both type and ID must match, so setID below stores the same ID again.
        Preconditions.checkArgument(entityType == other.entityType, "other must be of the same type as this entity");
        Preconditions.checkArgument(getID().equals(other.getID()), "other must have the same ID as this entity");

        synchronized (getDataLock()) {
            synchronized (other.getDataLock()) {
                setID(other.getID());

                // The other entity's name is taken only if it is unique here. The header name is
                // then overwritten with this entity's current name, so restoreFrom cannot apply a
                // conflicting one.
                boolean renamed = EntityUtils.isNameUnique(this, other.getName());
                if (renamed) {
                    setName(other.getName());
                }

                setDescription(other.getDescription());

                Persistor persistor = BinaryPersistor.newRoot("Properties");
                other.writeTo(persistor);
                persistor.getFirstChild("Header").putString("Name", getName());
                restoreFrom(persistor);
                importAdditionalDataFrom(other);
            }
        }

        // A null property name signals that any property may have changed. ModificationListener
        // does not ignore it, so an import marks the entity modified.
        firePropertyChange(null, null, null);
    }

    /**
     * Called at the end of the import operation.
     * <p/>
     * By the time this method is invoked, the name, description and
     * ID properties have been set, and the rest of the data have been
     * restored from other.
     * <p/>
     * This implementation does nothing by default.
     *
     * @param other The entity from which data will be copied
     */
    protected void importAdditionalDataFrom(IntegrationEntity other) {
    }

    public final <T> T getExtensionObject(Class<T> extensionType) {
        return ExtensionObjectService.getService().getExtensionObject(this, extensionType);
    }

    public Version getRequiredVersion() {
        return MINIMUM_REQUIRED_VERSION;
    }

    /**
     * Make a data-store agnostic persistor work in the current integration data store
     * If the data store requires references to be replaced they should be replaced here
     *
     * @param service The service for which to replace references
     */
    public void replaceReferences(ReferenceReplacementService service) {
    }

    public final ValidationResult validate(ValidationContext context) {
        // A deleted entity is always valid, and this neither updates currentValidationResult nor
        // notifies listeners.
        if (isDeleted()) {
            return ValidationResult.VALID;
        }
        ValidationMessageCollectorImpl collector = new ValidationMessageCollectorImpl(context);
        ValidationResult result;
        synchronized (getDataLock()) {
            collector.collect(this);
            result = collector.result();
            currentValidationResult = result;
        }
        // Listeners are notified outside the lock.
        notifyValidationListeners(result);
        return result;
    }

    private void notifyValidationListeners(ValidationResult result) {
        // The copy-on-write list lets listeners add or remove themselves during notification.
        for (ValidationListener listener : validationListeners) {
            listener.validationComplete(this, result);
        }
    }

    public final void addValidationListener(ValidationListener listener) {
        validationListeners.add(listener);
    }

    public final void removeValidationListener(ValidationListener listener) {
        validationListeners.remove(listener);
    }

    public final ValidationResult getCurrentValidationResult() {
        synchronized (getDataLock()) {
            return currentValidationResult;
        }
    }

    @Override
    public ListenerReport reportListeners() {
        ListenerReport report = super.reportListeners();
        report.addListeners("Validation", validationListeners);
        return report;
    }

    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        if (!(this instanceof BuiltInIntegrationEntity)) {
            super.addPropertyChangeListener(listener);
        }
    }

    @Override
    public final void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (!(this instanceof BuiltInIntegrationEntity)) {
            super.addPropertyChangeListener(propertyName, listener);
        }
    }

    /**
     * Save this entity to a data store
     * @return True if a persistor is available and the entity was saved
     *
     * @throws org.alrania.integration.data.persist.InterchangeSavingException
     *          If the entity could not be saved to the data store
     */
    public final boolean save() throws InterchangeSavingException {
        EntityPersistor peristor = getExtensionObject(EntityPersistor.class);
        // False only when no persistor is registered; exceptions from save propagate.
        if (peristor == null) {
            return false;
        }
        peristor.save(this);
        return true;
    }
    
    private class ModificationListener implements PropertyChangeListener {

        /**
         * Changes to these properties never mark the entity modified.
         */
        private final Set<String> propertiesToIgnore = Sets.newHashSet(
            MODIFIED_AT_PROPERTY,
            DEPLOY_DIRTY_PROPERTY,
            CREATED_AT_PROPERTY,
            TRANSIENT_PROPERTY,
            "Deleted"
        );

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (isRelevant(evt)) {
                modified = true;
            }
        }

        private boolean isRelevant(PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            return !propertiesToIgnore.contains(propertyName);
        }
    }
}
