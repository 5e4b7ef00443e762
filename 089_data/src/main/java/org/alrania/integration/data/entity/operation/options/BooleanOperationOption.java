/*
 * Base for on/off operation options. The value is fixed at construction, and equals and hashCode
 * are final, so every subclass compares by exact class plus value.
 */
package org.alrania.integration.data.entity.operation.options;

/**
 * An operation option that is either on or off. Two options are equal when they are of the same
 * class and hold the same value.
 */
public abstract class BooleanOperationOption implements OperationOption {

    private final boolean value;

    protected BooleanOperationOption(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        // Mixing in the class hash keeps different options holding the same value from hashing
        // alike: a class hash h with true gives 31h + 1.
        return getClass().hashCode() * 31 + (value ? 1 : 0);
    }

    @Override
    public final boolean equals(Object object) {
        return object != null && object.getClass() == getClass()
            && ((BooleanOperationOption) object).value == value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + value + "]";
    }
}
