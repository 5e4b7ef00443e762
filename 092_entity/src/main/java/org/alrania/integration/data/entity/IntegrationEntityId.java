/*
 * Base class for typed entity ids built on a KongaGuid. Each subclass names its EntityType.
 * Equality, hashing and the string form are final methods here, so every subclass compares and
 * prints the same way.
 */
package org.alrania.integration.data.entity;

import org.alrania.integration.data.IntegrationId;
import org.alrania.util.id.KongaGuid;

/**
 * Id of an entity in a project: a GUID and the entity's type. Its string form is the GUID, and
 * each subclass has a public constructor that takes that string back, as EntityType and the
 * persistors call it by reflection. Two ids are equal when their types and GUIDs are.
 */
public abstract class IntegrationEntityId extends IntegrationId {

    private final KongaGuid guid;

    /**
     * A new, random GUID.
     */
    protected IntegrationEntityId() {
        guid = KongaGuid.createGuid();
    }

    /**
     * Rebuilds an id from the GUID string that toString produces, through
     * KongaGuid.createGuid(String).
     */
    protected IntegrationEntityId(String id) {
        guid = KongaGuid.createGuid(id);
    }

    public abstract EntityType getEntityType();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntegrationEntityId)) {
            return false;
        }
        IntegrationEntityId other = (IntegrationEntityId) obj;
        // Comparing types as well keeps two ids of different types apart even when they share a
        // GUID.
        return getEntityType() == other.getEntityType() && guid.equals(other.guid);
    }

    @Override
    public final int hashCode() {
        // Hashing the GUID alone stays consistent with equals, because equal ids always share a
        // GUID. Ids that differ only in type simply land in the same hash bucket.
        return guid.hashCode();
    }

    @Override
    public final String toString() {
        return guid.toString();
    }
}
