/*
 * Holds the set of operation types available to the application, merging default and additional
 * types into one immutable set that OperationType.load reads.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.ImmutableSet;

import java.util.Iterator;

/**
 * Allows to declare the available Operation Types for the application.
 */
public final class OperationTypes implements Iterable<OperationType> {

    private final ImmutableSet<OperationType> types;

    public OperationTypes(final Iterable<OperationType> defaultTypes, final Iterable<OperationType> additionalTypes) {

        // The builder keeps insertion order and drops duplicates by equals (same id), so the first
        // default type comes first and becomes the default type.
        types = new ImmutableSet.Builder<OperationType>().addAll(defaultTypes).addAll(additionalTypes).build();
    }

    @Override
    public Iterator<OperationType> iterator() {
        return types.iterator();
    }
}
