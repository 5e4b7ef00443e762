package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.SetMultimap;

import org.alrania.integration.data.entity.Operation;

/**
 * A set of operations with connections to scripts.
 */
public final class ScriptedOperations {
    /**
     * Both maps hold the same pairs, one in each direction. HashMultimap ignores a repeated pair.
     */
    private final SetMultimap<PipelineActivity, Operation> operations = HashMultimap.create();
    private final SetMultimap<Operation, PipelineActivity> sources = HashMultimap.create();

    /**
     * Adds an operation and script activity.
     * 
     * @param script activity with script
     * @param operation operation with link to script 
     */
    void add(final PipelineActivity script, final Operation operation) {
        // Update both maps together so getOperations and getSources stay consistent.
        operations.put(script, operation);
        sources.put(operation, script);
    }

    /**
     * @return set of operations
     */
    public ImmutableSet<Operation> getOperations() {
        // An operation linked from several scripts appears only once in the returned set.
        return ImmutableSet.copyOf(operations.values());
    }

    /**
     * @return set of activities with scripts for operation
     */
    public ImmutableSet<PipelineActivity> getSources(final Operation operation) {
        // An operation with no scripts gives an empty set.
        return ImmutableSet.copyOf(sources.get(operation));
    }
}
