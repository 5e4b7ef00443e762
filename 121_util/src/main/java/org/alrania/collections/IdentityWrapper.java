/*
 * Gives a value identity-based equals and hashCode, so distinct but equal objects become distinct
 * keys.
 */
package org.alrania.collections;

/**
 * Wraps an object so that equality is identity: two wrappers are equal only when they wrap the
 * very same object. Useful as a key in hash-based collections for objects whose equals is wider.
 */
public class IdentityWrapper<T> {

    private final T object;

    public IdentityWrapper(final T object) {
        this.object = object;
    }

    public final T getObject() {
        return object;
    }

    @Override
    public final boolean equals(final Object obj) {
        // Both methods are final and use instanceof, so a subclass wrapper equals a plain wrapper
        // of the same object, and two wrappers of null are equal.
        return obj instanceof IdentityWrapper && ((IdentityWrapper<?>) obj).object == object;
    }

    @Override
    public final int hashCode() {
        // The identity hash agrees with the == check above; a null object hashes to 0.
        return System.identityHashCode(object);
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
