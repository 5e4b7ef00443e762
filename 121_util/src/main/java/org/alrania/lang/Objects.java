/*
 * Forwards to Guava: equal is true for two nulls or when a.equals(b), and hashCode hashes the
 * varargs array by content, so equal argument lists in the same order give equal hashes.
 */
package org.alrania.lang;

/**
 * Null-safe equality and hashing, handed on to Guava's {@link com.google.common.base.Objects}.
 */
public final class Objects {

    public static boolean equal(Object a, Object b) {
        return com.google.common.base.Objects.equal(a, b);
    }

    public static int hashCode(Object... objects) {
        return com.google.common.base.Objects.hashCode(objects);
    }

    private Objects() {
        // static helpers only
    }
}
