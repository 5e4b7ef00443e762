/*
 * Stands in for a function that cannot be resolved, keeping only its id. Every other accessor
 * returns null, a fixed name, or false.
 */
package org.alrania.integration.data.function;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.structure.DataStructure;

/**
 * Special case of the Function interface
 *  to handle null-reference cleanly/easily.
 */
public final class UndefinedFunction implements Function
{
    public static final String NAME = "(none)";

    private final IntegrationEntityId id;

    public UndefinedFunction(IntegrationEntityId id) {
        // The id is the only state kept, so it must be present; a null id throws
        // NullPointerException at construction.
        this.id = Preconditions.checkNotNull(id);
    }

    @Override
    public IntegrationEntityId getFunctionID() {
        return this.id;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public EntityType getEntityType() {
        return null;
    }

    @Override
    public DataStructure getInputStructure() {
        return null;
    }

    @Override
    public DataStructure getOutputStructure() {
        return null;
    }

    @Override
    public boolean acceptsOutputFrom(Function src) {
        // Returns false for every source, so no function is ever chained into an undefined one.
        return false;
    }

    @Override
    public boolean hasRequestTransformation() {
        return false;
    }
}
