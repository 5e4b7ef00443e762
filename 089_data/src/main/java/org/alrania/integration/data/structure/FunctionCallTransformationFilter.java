/*
 * Accepts only transformations whose input or output structure is tied to the given function,
 * delegating that test to one FunctionCallStructureFilter built in the constructor; every other
 * entity is rejected.
 */
package org.alrania.integration.data.structure;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.functors.EntityFilter;

/**
 * Predicate that accepts transformations with one of the specified data
 * structures being function call related.
 *
 * @see FunctionCallStructureFilter
 */
public final class FunctionCallTransformationFilter implements EntityFilter {

    private final FunctionCallStructureFilter structureFilter;

    /**
     * Constructor.
     */
    public FunctionCallTransformationFilter(Function function) {
        structureFilter = new FunctionCallStructureFilter(function);
    }

    @Override
    public boolean apply(IntegrationEntity entity) {
        if (entity instanceof Transformation) {
            Transformation trans = (Transformation) entity;
            // The output structure is checked only when the input does not match, so a match on
            // either side is enough to accept.
            return structureFilter.apply(trans.getInputStructure())
                || structureFilter.apply(trans.getOutputStructure());
        } else {
            return false;
        }
    }
}
