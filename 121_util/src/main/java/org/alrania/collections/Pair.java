/*
 * Holds two values with value-based equals and hashCode, and offers factories and a comparator on
 * the first value.
 */
package org.alrania.collections;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * An immutable pair of two values, either of which may be null. Two pairs are equal when both
 * their values are equal.
 */
public final class Pair<A, B> implements Serializable {

    /**
     * Serializing a pair succeeds only if both of its values are serializable.
     */
    private static final long serialVersionUID = 1L;

    public final A first;
    public final B second;

    public static <A, B> Pair<A, B> of(final A first, final B second) {
        return new Pair<A, B>(first, second);
    }

    /**
     * Pairs a map entry's key (first) with its value (second).
     */
    public static <A, B> Pair<A, B> of(final Map.Entry<? extends A, ? extends B> entry) {
        return new Pair<A, B>(entry.getKey(), entry.getValue());
    }

    /**
     * Orders pairs by their first values only; the second values take no part.
     */
    public static <A extends Comparable<? super A>, B> Comparator<Pair<A, B>> compareFirst() {
        return new Comparator<Pair<A, B>>() {
            @Override
            public int compare(final Pair<A, B> a, final Pair<A, B> b) {
                // Throws NullPointerException if either pair's first value is null.
                return a.first.compareTo(b.first);
            }
        };
    }

    public Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>) obj;
        // Objects.equal treats two nulls as equal, so (null, x) equals (null, x).
        return Objects.equal(first, other.first) && Objects.equal(second, other.second);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal pairs give equal hashes, and null values are allowed.
        return Objects.hashCode(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
