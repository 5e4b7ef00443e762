/*
 * Walks a project's items forward and backward, with first and last as the ends and isBefore to
 * compare two items in the same order.
 */
package org.alrania.integration.client.entity.search;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Steps through the items of a project in display order. Each method returns null when there is
 * no such item.
 */
public interface ProjectItemOrder<T extends IntegrationEntity> {

    T getFirst();

    T getLast();

    T next();

    T previous();

    /**
     * Tells whether first comes before second in this order.
     */
    boolean isBefore(T first, T second);
}
