/*
 * Serializable base of the identifier types, with a null-tolerant equality helper. areEqual(null,
 * null) is true and areEqual(null, id) is false; otherwise the first id's own equals decides.
 */
package org.alrania.util.id;

import java.io.Serializable;

/**
 * Base type of the identifiers. Subclasses define equality. Identifiers serialize, as the data
 * that holds them does (095's DataFilesInfo).
 */
public abstract class KongaID implements Serializable {

    /**
     * True when both are null or they are equal.
     */
    public static boolean areEqual(KongaID first, KongaID second) {
        return first == null ? second == null : first.equals(second);
    }
}
