/*
 * Offers the entity's name, under the display name "Name", as a searchable value.
 */
package org.alrania.integration.client.entity.search;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * The entity's name.
 */
public final class NameProperty extends AbstractSearchableProperty<String> {

    public NameProperty() {
        super("Name", String.class);
    }

    @Override
    public String getValue(IntegrationEntity entity) {
        return entity.getName();
    }
}
