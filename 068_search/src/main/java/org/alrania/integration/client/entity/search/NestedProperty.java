/*
 * Lets a chosen value of this property supply the further properties to search for that value.
 */
package org.alrania.integration.client.entity.search;

import java.util.List;

/**
 * A searchable property whose chosen value brings in further properties to search.
 */
public interface NestedProperty<T> extends SearchableProperty<T> {

    List<? extends SearchableProperty> getAssociatedProperties(T value);
}
