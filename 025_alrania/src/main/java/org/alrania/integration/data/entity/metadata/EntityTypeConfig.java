/*
 * Maps an entity type to its entity class by reflection and builds entities through it.
 * getEntityClass loads the class the type names and checks that it extends IntegrationEntity;
 * isInstanceOf and both creation methods go through it. createNewEntity takes a fresh id from the
 * type and hands it to recreateEntity, which looks up the public constructor whose parameters are
 * exactly the id's runtime class and String.
 */
package org.alrania.integration.data.entity.metadata;

import java.lang.reflect.InvocationTargetException;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * The entity classes of the entity types, named by {@link EntityType#getImplementingClassName()},
 * and their creation. An entity class has a public constructor that takes its type's id class
 * and the name.
 */
public final class EntityTypeConfig {

    /**
     * Throws ClassNotFoundException when the type has no entity class or it can't be loaded.
     */
    public static Class<? extends IntegrationEntity> getEntityClass(EntityType type) throws ClassNotFoundException {
        // A type without a class name is reported as ClassNotFoundException, so callers handle it
        // like a class that fails to load.
        if (!type.getImplementingClassName().isPresent()) {
            throw new ClassNotFoundException("No entity class for the type " + type);
        }
        // asSubclass throws ClassCastException, not ClassNotFoundException, when the named class
        // does not extend IntegrationEntity.
        return Class.forName(type.getImplementingClassName().get()).asSubclass(IntegrationEntity.class);
    }

    /**
     * True when the entity class of the type is the given class or one of its subtypes; false
     * when the type has no entity class.
     */
    public static boolean isInstanceOf(EntityType type, Class<?> clazz) {
        try {
            // Only ClassNotFoundException maps to false; other exceptions pass through.
            return clazz.isAssignableFrom(getEntityClass(type));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * A new entity of the type with a new id.
     */
    public static IntegrationEntity createNewEntity(EntityType type, String name) throws ClassNotFoundException {
        try {
            return recreateEntity(type, type.createIntegrationEntityId(), name);
        } catch (ReflectiveOperationException e) {
            // ClassNotFoundException is rethrown as it is, since this method declares it; any
            // other reflective failure, such as a missing constructor or one that throws, becomes
            // IllegalStateException with the cause kept.
            if (e instanceof ClassNotFoundException) {
                throw (ClassNotFoundException) e;
            }
            throw new IllegalStateException("Cannot create an entity of type " + type, e);
        }
    }

    /**
     * The entity of the type with the given id and name, as when it is loaded.
     */
    public static IntegrationEntity recreateEntity(EntityType type, IntegrationEntityId id, String name)
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        // getConstructor matches the id's runtime class exactly, so a constructor declared with a
        // supertype of that class is not found and NoSuchMethodException follows.
        return getEntityClass(type).getConstructor(id.getClass(), String.class).newInstance(id, name);
    }

    private EntityTypeConfig() {
    }
}
