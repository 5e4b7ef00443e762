/*
 * Adapts one Enumeration to both Enumeration and Iterable. Every call reads the same underlying
 * enumeration, so the interfaces cannot be used to walk the elements twice.
 */
package org.alrania.collections;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An {@link Enumeration} that can also be used in a for-each loop. Enumerating and iterating
 * share one position, so the elements can be walked once only.
 *
 * <p>The raw {@code Enumeration} supertype lets subclasses of Swing's tree nodes return this type
 * from methods such as {@code children()}, whose declared element type differs between JDKs.
 */
@SuppressWarnings("rawtypes")
public final class IterableEnumeration<T> implements Iterable<T>, Enumeration {

    private final Enumeration<? extends T> enumeration;

    public static <T> IterableEnumeration<T> of(final Enumeration<? extends T> enumeration) {
        return new IterableEnumeration<T>(enumeration);
    }

    public IterableEnumeration(final Enumeration<? extends T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public boolean hasMoreElements() {
        return enumeration.hasMoreElements();
    }

    @Override
    public T nextElement() {
        // The raw supertype lets this return T while its signature still overrides Enumeration's
        // method.
        return enumeration.nextElement();
    }

    @Override
    public Iterator<T> iterator() {
        // Each call returns a new iterator over the same enumeration, so a second loop sees only
        // the elements still left, and nothing once the first loop has finished.
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            @Override
            public T next() {
                return enumeration.nextElement();
            }

            @Override
            public void remove() {
                // Enumeration has no way to remove elements, so removal is refused.
                throw new UnsupportedOperationException();
            }
        };
    }
}
