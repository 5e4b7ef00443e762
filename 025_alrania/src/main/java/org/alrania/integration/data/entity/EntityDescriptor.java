package org.alrania.integration.data.entity;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class providing a reference to an IntegrationEntity without
 * requiring the entity itself.
 *
 */
public final class EntityDescriptor {
    private final EntityType type;
    private final IntegrationEntityId id;
    /**
     * The name is the only mutable field and is not part of equals or hashCode, so renaming does
     * not change the descriptor's identity in hashed collections.
     */
    private String name;

    /**
     * Creates a new descriptor from an entity instance.
     *
     * @param entity IntegrationEntity instance to be used.
     */
    public EntityDescriptor(IntegrationEntity entity) {
        this.type = entity.getEntityType();
        this.id = entity.getID();
    }

    /**
     * Creates a new descriptor from an entity type and GUID.
     *
     * @param type Type to be used.
     * @param entityGUID Entity GUID to be used.
     */
    public EntityDescriptor(EntityType type, String entityGUID) {
        this.type = type;
        // The entity type decides how the GUID string becomes an id.
        this.id = type.getIntegrationId(entityGUID);
    }

    /**
     * Initialize new entity descriptor with given type name and entity GUID.
     *
     * @param typeName Type name to be used.
     * @param entityGUID GUID of the entity.
     */
    public EntityDescriptor(String typeName, String entityGUID) {
        // "InterchangeProject" maps to Project. Any other name must match an EntityType constant
        // exactly, or valueOf throws IllegalArgumentException. A null typeName throws
        // NullPointerException.
        if(typeName.equals("InterchangeProject"))
            this.type = EntityType.Project;
        else
            this.type = EntityType.valueOf(typeName);
        this.id = type.getIntegrationId(entityGUID);
    }

    /**
     * @return Type of the described entity.
     */
    public EntityType getEntityType() {
        return type;
    }

    /**
     * @return GUID of the described entity.
     */
    public IntegrationEntityId getID() {
        return id;
    }

    /**
     * @return Name of this instance.
     */
    public String getName() {
        return name;
    }

    /**
     * Setter for name.
     *
     * @param name Name to be set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Checks if the given object is equal to this instance.
     *
     * @param obj Object to be compred.
     * @return True if same object, otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof EntityDescriptor) {
            EntityDescriptor ref = (EntityDescriptor) obj;

            // Equality uses only type and id.
            return type == ref.type && id.equals(ref.id);
        }

        return false;
    }

    /**
     * Calculates hash code for this entity.
     *
     * @return Hash code for this entity.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + type.hashCode();
        result = result * 37 + id.hashCode();
        return result;
    }

    /**
     * Formats a string descriptor for this instance.
     *
     * @return Describtion one this instance.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(type.toString());
        // The name is shown only when non-empty. For example "Source [Name: A]  [GUID: x]", or
        // "Source [GUID: x]" when there is no name.
        if (StringUtils.isNotEmpty(name)) {
            b.append(" [Name: ").append(name).append("] ");
        }
        b.append(" [GUID: ").append(id).append("]");
        return b.toString();
    }
}
