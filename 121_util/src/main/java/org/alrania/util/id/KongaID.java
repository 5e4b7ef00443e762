package org.alrania.util.id;

/**
 * Base type of the identifiers. Subclasses define equality.
 */
public abstract class KongaID {

    /**
     * True when both are null or they are equal.
     */
    public static boolean areEqual(KongaID first, KongaID second) {
        return first == null ? second == null : first.equals(second);
    }
}
