/*
 * Gives search and replace a display name, the class of the values and a reader of each entity's
 * value; callers such as StringSearcher treat a null value as missing.
 */
package org.alrania.integration.client.entity.search;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A property of an entity that search and replace can read: a display name, the type of its
 * values and the value held by a given entity.
 */
public interface SearchableProperty<T> {

    String getName();

    Class<T> getValueType();

    T getValue(IntegrationEntity entity);
}
