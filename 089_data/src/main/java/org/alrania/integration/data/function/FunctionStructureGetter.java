/*
 * Picks either the input or the output data structure of a function through one shared method, so
 * callers can handle both sides alike. `getter` chooses the side from the kind of call structure.
 * The two factories return stateless anonymous implementations.
 */
package org.alrania.integration.data.function;

import javax.annotation.Nullable;

import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallRequestStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;

/** Gets input structure or output structure of a given function. */
public abstract class FunctionStructureGetter<T extends Function> {

    /** Returns the given function's input structure or output structure. */
    public abstract DataStructure getStructure(@Nullable T function);

    /**
     * A request structure maps to the function's input structure; any other call structure maps to
     * its output structure.
     */
    public static FunctionStructureGetter<Function> getter(FunctionCallStructure callStructure) {
        return callStructure instanceof FunctionCallRequestStructure ?
            FunctionStructureGetter.<Function>inputGetter() : FunctionStructureGetter.<Function>outputGetter();
    }

    public static <T extends Function> FunctionStructureGetter<T> inputGetter() {
        return new FunctionStructureGetter<T>() {
            @Override
            public DataStructure getStructure(@Nullable T function) {
                // A null function yields a null structure rather than throwing, in both getters.
                return function == null ? null : function.getInputStructure();
            }
        };
    }

    public static <T extends Function> FunctionStructureGetter<T> outputGetter() {
        return new FunctionStructureGetter<T>() {
            @Override
            public DataStructure getStructure(@Nullable T function) {
                return function == null ? null : function.getOutputStructure();
            }
        };
    }

    /**
     * With a private constructor, only classes nested in this file can extend it, so the two
     * factories supply every implementation.
     */
    private FunctionStructureGetter() {
    }
}
