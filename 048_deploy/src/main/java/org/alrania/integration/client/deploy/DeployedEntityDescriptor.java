package org.alrania.integration.client.deploy;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.name.Nameable;

/**
 * Describes the basic relevant information about an entity that has been
 * deployed.
 *
 */
public interface DeployedEntityDescriptor extends Nameable {

    /**
     * Gets the identifier of the described entity.
     *
     * @return the entity identifier; never <code>null</code>
     */
    IntegrationEntityId getId();

    /**
     * Gets the type of the described entity.
     *
     * @return the entity type; never <code>null</code>
     */
    EntityType getType();

    /**
     * Gets the name of the described entity.
     *
     * @return the entity name; never <code>null</code>
     */
    String getName();

    /**
     * Gets the children of this descriptor.
     *
     * @return an iterable never containing <code>null</code> elements or
     *         <code>null</code> itself
     */
    Iterable<DeployedEntityDescriptor> getChildren();

    /**
     * Determines if the specified entity is equal to this entity. Two entities
     * are equal if and only if they are the same object or if they refer to the
     * same entity (that is, if their identifiers are equal).
     *
     * @param o
     *            the entity to compare to this entity for equality
     * @return <code>true</code> if the entities are the same, <code>false</code>
     *         otherwise
     */
    @Override
    boolean equals(Object o);

    /**
     * Gets the hash code value for this entity.
     *
     * @return a hash code value for this entity
     */
    @Override
    int hashCode();

}
