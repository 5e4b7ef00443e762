/*
 * Typed id for a target: the uuid string goes to the superclass constructor, and the overridden
 * getEntityType always reports EntityType.Target as this id's kind.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * Id of a target in the repository.
 */
public class TargetId extends IntegrationEntityId {

    public TargetId() { }

    public TargetId(String uuid) {
        super(uuid);
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.Target;
    }
}
