/*
 * Callback that takes one value and answers whether a visit or walk should continue.
 */
package org.alrania.system.callback;

/**
 * Visits values one by one, answering whether the visit should go on (for a tree walk: whether
 * the children of the value are visited).
 *
 * @param <T> the type of the values
 */
public interface Acceptor<T> {

    boolean accept(T value);
}
