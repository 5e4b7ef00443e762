/*
 * Extends a searchable property with setValue, so search and replace can store a new value on the
 * entity.
 */
package org.alrania.integration.client.entity.search;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A searchable property whose value search and replace can also write back.
 */
public interface ReplaceableProperty<T> extends SearchableProperty<T> {

    void setValue(IntegrationEntity entity, T value);
}
