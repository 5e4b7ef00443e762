/*
 * Contract for a component that holds a set of checked entity types, lets callers read or replace
 * it, and notifies listeners of changes.
 */
package org.alrania.integration.client.ui.entity.typeselector;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.alrania.integration.data.entity.EntityType;

public interface EntityTypeSelector {

    ImmutableSet<EntityType> getSelection();

    void setSelection(Set<EntityType> selectedTypes);

    public void addEntityTypeSelectionListener(EntityTypeSelectionListener l);

    public void removeEntityTypeSelectionListener(EntityTypeSelectionListener l);
}
