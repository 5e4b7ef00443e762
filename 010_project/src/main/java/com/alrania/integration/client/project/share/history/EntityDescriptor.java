/*
 * Identifies an integration entity by its ID and by a path string built from the entity, and saves
 * that pair to a Persistor and restores it. Two descriptors are equal only when both the ID and
 * the path match. The entity type has no field of its own and is read from the ID. writeTo can
 * also save the type as "type", and restore reads it back only when the caller passes no type.
 */
package com.alrania.integration.client.project.share.history;

import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.persist.Persistor;

public final class EntityDescriptor {
    
    /**
     * Returns null when "guid" or "path" is missing, or when the guid cannot be turned into an ID
     * of the given type. It throws only when no type is passed and none is stored. For example,
     * ImportedEntity passes the item's type, so a child written with saveType false still
     * restores.
     */
    static EntityDescriptor restore(Persistor data, EntityType type) {
        if (type == null) {
            type = restoreType(data);
            if (type == null)
                throw new IllegalArgumentException("No EntityType was given and the Persistor does not contain this information");
        }

        String guidValue = data.getString("guid");
        String path = data.getString("path");
        if (guidValue == null || path == null)
            return null;

        try {
            return new EntityDescriptor(type.getIntegrationId(guidValue), path);
        } catch (Exception e) {
            e.printStackTrace();
            return null; // corrupted data
        }
    }

    private static EntityType restoreType(Persistor data) {
        String typeName = data.getString("type");
        if (typeName != null) {
            try {
                return EntityType.valueOf(typeName);
            } catch (Exception e) {
                // unknown or corrupted type name
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
    private final String path;
    private final IntegrationEntityId guid;

    EntityDescriptor(IntegrationEntity entity) {
        this(entity.getID(), new EntityPath(entity, false).toString());
    }

    private EntityDescriptor(IntegrationEntityId guid, String path) {
        this.guid = guid;
        this.path = path;
    }

    /**
     * Derived from the ID rather than stored, so it cannot disagree with the ID this descriptor
     * holds.
     */
    public final EntityType getType() {
        return guid.getEntityType();
    }

    public final String getPath() {
        return path;
    }
    
    public final IntegrationEntityId getGuid() {
        return guid;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the ID and the path with the factor 31, over the same two fields that equals
        // compares.
        result = prime * result + guid.hashCode();
        result = prime * result + path.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (other instanceof EntityDescriptor) {
            EntityDescriptor that = (EntityDescriptor) other;
            return this.guid.equals(that.guid) &&
                   this.path.equals(that.path);
        }
        return false;
    }

    /**
     * The guid is written through toString, and restore reads it back through
     * EntityType.getIntegrationId. saveType is false when an enclosing record already holds the
     * type.
     */
    void writeTo(Persistor data, boolean saveType) {
        if (saveType)
            data.putString("type", this.getType().name());
        data.putString("path", this.path);
        data.putString("guid", this.guid.toString());
    }
}
