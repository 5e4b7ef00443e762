/*
 * Event carrying the project in which an entity was saved, together with the saved entity; the
 * project travels as the EventObject source.
 */
package org.alrania.integration.client.project.event;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.EventObject;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class EntitySavedEvent extends EventObject {

    private final IntegrationEntity entity;

    public EntitySavedEvent(ManagedProject source, IntegrationEntity entity) {
        super(source);

        // A null entity fails at once with a NullPointerException naming "entity", while
        // EventObject itself rejects a null source.
        this.entity = Preconditions.checkNotNull(entity, "entity");
    }

    @Override
    public ManagedProject getSource() {
        // The cast cannot fail because the only constructor accepts a ManagedProject as the
        // source.
        return (ManagedProject)super.getSource();
    }

    public IntegrationEntity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("entity", entity)
                .toString();
    }

}
