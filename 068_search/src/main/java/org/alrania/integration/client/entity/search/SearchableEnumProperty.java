/*
 * Marks an enum-valued searchable property whose search offers only the constants that
 * getSupportedValues returns, a subset of its type's constants.
 */
package org.alrania.integration.client.entity.search;

import java.util.Set;

/**
 * A searchable enum property that offers only some of its type's constants as search values.
 */
public interface SearchableEnumProperty<E> extends SearchableProperty<E> {

    Set<E> getSupportedValues();
}
