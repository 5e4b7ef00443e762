/*
 * Carries a selector's checked set from before and after a change, so listeners can compare the
 * two without querying the source.
 */
package org.alrania.integration.client.ui.entity.typeselector;

import com.google.common.collect.ImmutableSet;

import java.util.EventObject;

import org.alrania.integration.data.entity.EntityType;

public class EntityTypeSelectionEvent extends EventObject {

    private final ImmutableSet<EntityType> oldSelection;
    private final ImmutableSet<EntityType> newSelection;

    public EntityTypeSelectionEvent(EntityTypeSelector source, ImmutableSet<EntityType> oldSelection, ImmutableSet<EntityType> newSelection) {
        super(source);
        this.oldSelection = oldSelection;
        this.newSelection = newSelection;
    }

    @Override
    public EntityTypeSelector getSource() {
        // The cast holds because the constructor only accepts an EntityTypeSelector as the source.
        return (EntityTypeSelector) super.getSource();
    }

    public ImmutableSet<EntityType> getOldSelection() {
        return oldSelection;
    }

    public ImmutableSet<EntityType> getNewSelection() {
        return newSelection;
    }
}
