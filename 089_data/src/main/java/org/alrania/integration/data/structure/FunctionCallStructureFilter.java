package org.alrania.integration.data.structure;

import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.function.Function;

/**
 * Predicate to pick up data structures related to a function, using the
 * {@link FunctionCallStructure} interface.
 */
public final class FunctionCallStructureFilter implements Predicate<DataStructure> {

    private final IntegrationEntityId functionId;

    /**
     * Constructor.
     */
    public FunctionCallStructureFilter(Function function) {
        // The id is read once here, so the filter keeps the id the function had when the filter
        // was built.
        functionId = function.getFunctionID();
    }

    /**
     * @see FunctionCallStructure
     */
    @Override
    public boolean apply(DataStructure structure) {
        // Structures that don't implement FunctionCallStructure never match, and neither does
        // null.
        return (structure instanceof FunctionCallStructure)
            && functionId.equals(((FunctionCallStructure) structure).getFunctionCallId());
    }
}
