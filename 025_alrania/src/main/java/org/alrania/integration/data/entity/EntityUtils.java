package org.alrania.integration.data.entity;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import java.lang.reflect.InvocationTargetException;

import org.alrania.lang.KongaClassUtils;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;
import org.alrania.util.name.NameValidatorStore;

/**
 * Utility methods for {@link IntegrationEntity}s.
 * 
 *
 */
public final class EntityUtils {
	/**
	 * Checks if a given name is unique under the parent of given
	 * entity.
	 * 
	 * @param entity {@link IntegrationEntity} to check.
	 * @param name Name to be checked.
	 * 
	 * @return True if given name is unique under the parent of givne entity, false otherwise.
	 */
    public static boolean isNameUnique(IntegrationEntity entity, String name) {
        // Holds the entity's lock while isChildNameUnique takes the parent's lock, so the locks
        // are taken child first, then parent.
        synchronized (entity.getDataLock()) {
            IntegrationEntity parent = entity.getParent();
            if (parent == null) {
                return true; // cannot determine uniqueness
            }
            return isChildNameUnique(parent, name, entity);
        }
    }
    
    /**
     * Check if given name is unique when used as a child element
     * below given entity.
     * 
     * @param entity IntegrationEntity to check child unique with.
     * @param name Name to be used as a child for the given entity.
     *
     * @return True if given name is unique for the given entity, false otherwise.
     */
    public static boolean isChildNameUnique(IntegrationEntity entity, String name) {
        // No child is excluded, so every existing child counts.
        return isChildNameUnique(entity, name, null);
    }
        
    private static boolean isChildNameUnique(IntegrationEntity entity,
                                             String name,
                                             IntegrationEntity excludeChild) {
        synchronized (entity.getDataLock()) {
            for (IntegrationEntity child : entity.getAllChildren()) {
                // Names match ignoring case. The entity itself is skipped by identity, so keeping
                // its own name, in any case, counts as unique.
                if (child != excludeChild && child.getName().equalsIgnoreCase(name)) {
                    return false;
                }
            }
            return true;
        }
    }
    
    /**
     * Automatically generate a name that is available under the 
     * parent of given entity.
     * 
     * @param entity IntegrationEntity to check name for.
     * @param name Name to be checked.
     * 
     * @return Name that is available as child below parent for given entity.
     * 
     * @throws IllegalNameException
     */
    public static String getAvailableName(IntegrationEntity entity, String name)
            throws IllegalNameException {
        // Only the base name is validated, and IllegalNameException propagates. Suffixed variants
        // are not validated.
        NameValidator validator = NameValidatorStore.getInstance().get(entity);
        if (validator != null) {
            validator.validateName(name);
        }
        int i = 2;
        String nameAttempt = name;
        // Example: if "Op" and "Op (2)" are taken, the result is "Op (3)". The entity is excluded,
        // so its current name comes back unchanged, and an entity without a parent always gets the
        // name as given.
        while (!isNameUnique(entity, nameAttempt)) {
            nameAttempt = name + " (" + i++ + ")";
        }
        return nameAttempt;
    }
        
    /**
     * Automatically generate a name that is available under the 
     * given parent. Validates the given name before usage.
     * 
     * @param entity IntegrationEntity to check name.
     * @param parent Parent entity to check name availability for.
     * @param name Name to be checked for availability.
     * 
     * @return Name available for given entity and parent combination.
     *
     * @throws IllegalNameException
     */
    public static String getAvailableName(IntegrationEntity entity,
                                          IntegrationEntity parent,
                                          String name)
            throws IllegalNameException {
        NameValidator validator = NameValidatorStore.getInstance().get(entity);
        if (validator != null) {
            validator.validateName(name);
        }
        int i = 2;
        String nameAttempt = name;
        // Unlike the other overload, no child is excluded and no lock is held. A child already
        // under parent with this name, even the entity itself, makes the name taken.
        while (isNameTaken(parent, nameAttempt)) {
            nameAttempt = name + " (" + i++ + ")";
        }
        return nameAttempt;
    }
    
    private static boolean isNameTaken(IntegrationEntity parent, String name) {
        for (IntegrationEntity child : parent.getAllChildren()) {
            // Called this way, a child with a null name never matches, but a null name throws
            // NullPointerException.
            if (name.equalsIgnoreCase(child.getName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns a name with suffix, that is available in the scope of
     * given Folder.
     *
     * @param targetFolder Folder to check name availability below.
     * @param name Name to be checked for availability.
     *
     * @return Name that is available to be used for children that have the given folder as parent.
     */
    public static String getAvailableChildName(Folder targetFolder, String name) {
        // No validation is done here, only suffixing.
        int i = 2;
        String nameAttempt = name;
        while (isNameTaken(targetFolder, nameAttempt)) {
            nameAttempt = name + " (" + i++ + ")";
        }
        return nameAttempt;
    }
    
    /**
     * Returns the item type for given entity. If the entity
     * is of type folder the type of children to hold will be 
     * returned. Otherwise the entity type for given entity.
     * 
     * @param entity IntegrationEntity to check item type for.
     * 
     * @return EntityType that given entity could have as children, or
     *              the entity type itself.
     */
    public static EntityType getItemType(IntegrationEntity entity) {
        if (entity instanceof Folder) {
            return ((Folder)entity).getItemType();
        }
        return entity.getEntityType();
    }
    
    /**
     * Retrieves the ID from the entity and returns it cast
     * to the given class.
     *  
     * @param entity IntegrationEntity to retrieve GUID for.
     * @param cast Class to be used for casting the guid.
     * 
     * @return Generic typed id for the given entity.
     */
    public static <T extends IntegrationEntityId> Optional<T> getId(IntegrationEntity entity, Class<T> cast) {
        if (entity == null) {
            return Optional.absent();
        }
        // Throws ClassCastException if the id is not of the requested class. A null id makes
        // Optional.of throw NullPointerException.
        return Optional.of(cast.cast(entity.getID()));
    }

    /**
     * Store the entity id to attribute given as property name to the {@link IntegrationEntity}.
     * 
     * @param id Id to store.
     * @param cast Cast class to use for converting the id String to the given class type.
     * @param entity {@link IntegrationEntity} to store the attributed.
     * @param propertyName Name of the property to use as attribute name.
     */
    public static <T extends IntegrationEntityId> void storeId(T id, Class<T> cast, IntegrationEntity entity, String propertyName) {
        String str = id == null ? null : id.toString();
        String oldStr;
        // Reading and writing under one lock makes oldStr the value that was actually replaced.
        // The event is fired after the lock is released.
        synchronized (entity.getDataLock()) {
            oldStr = entity.getProperty(propertyName);
            entity.setProperty(propertyName, str);
        }
        // Compares string forms, so an event fires only when the stored text changes. A null id
        // clears the property.
        if (!Objects.equal(str, oldStr)) {
            entity.firePropertyChange(propertyName, getOldId(cast, oldStr), id);
        }
    }

    private static <T extends IntegrationEntityId> T getOldId(Class<T> cast, String str) {
        if (str != null) {
            try {
                // Needs a public constructor taking a String. If that constructor throws, the
                // cause is printed and the old value in the event is null. Other reflection
                // failures become RuntimeException.
                return cast.getConstructor(String.class).newInstance(str);
            }
            catch (InvocationTargetException ex) {
            	ex.getCause().printStackTrace();
                return null;
            }
            catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } else {
            return null;
        }
    }

    /**
     * Store the entity id to attribute given as property name to the {@link IntegrationEntity}.
     * 
     * @param id Id to store.
     * @param cast Cast class to use for converting the id String to the given class type.
     * @param entity {@link IntegrationEntity} to store the attributed.
     * @param propertyName Name of the property to use as attribute name.
     */
    public static <T extends IntegrationEntityId> void storeId(Optional<T> id, Class<T> cast, IntegrationEntity entity, String propertyName) {
        storeId(id.orNull(), cast, entity, propertyName);
    }

    /**
     * Read the given attribute in property name as casted to the class type given.
     * 
     * @param cast Cast class to use.
     * @param entity IntegrationEntity to read from.
     * @param propertyName Property name to read from.
     * 
     * @return Casted id given as parameters.
     */
    public static <T extends IntegrationEntityId> Optional<T> readId(Class<T> cast, IntegrationEntity entity, String propertyName) {
        Optional<T> absent = Optional.absent();
    	synchronized (entity.getDataLock()) {
            String id = entity.getProperty(propertyName);
            // A missing or empty property reads as absent. Any failure to construct the id is
            // rethrown unchecked.
            if (!Strings.isNullOrEmpty(id)) {
                try {
                    return Optional.of(KongaClassUtils.getSingleArgumentConstructor(cast, String.class).newInstance(id));
                }
                catch (Exception ex) {
                    throw Throwables.propagate(ex);
                }
            } else {
                return absent;
            }
        }
    }
    
    /**
     * Looks up the ID using the given lookup.
     * If the ID is absent then this method returns
     * an absent instanceof the given class type.
     * 
     * @param lookup IntegrationEntityLookup to use.
     * @param id IntegrationEntityId to use.
     * @param cls Class parameter to be returned.
     * 
     * @return Optional instance of given class based on entity id and entity lookup.
     */
    public static <T extends IntegrationEntity> Optional<T> lookupInstance(
            IntegrationEntityLookup lookup,
            Optional<? extends IntegrationEntityId> id,
            Class<T> cls)
    {
        // An absent id, or an id the lookup does not resolve, both give absent.
        return id.isPresent() ?
            Optional.fromNullable(lookup.getEntity(id.get(), cls)) :
            Optional.<T>absent();
    }

    private EntityUtils() {
    }
}
