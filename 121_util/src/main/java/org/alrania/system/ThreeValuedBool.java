/*
 * Enum of true, false and not yet known, with tests for the last two.
 */
package org.alrania.system;

/**
 * A boolean that may also be not known yet.
 */
public enum ThreeValuedBool {
    TRUE, FALSE, MAYBE;

    public boolean isFalse() {
        return this == FALSE;
    }

    public boolean isMaybe() {
        return this == MAYBE;
    }
}
