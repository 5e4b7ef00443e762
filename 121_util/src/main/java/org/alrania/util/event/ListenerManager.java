/*
 * Declares listener registration and a broadcasting proxy; implementations decide how call()
 * reaches the listeners.
 */
package org.alrania.util.event;

/**
 * Keeps a set of listeners of one type and broadcasts calls to them: a method called on
 * {@link #call()} is called on every listener, in the order they were added.
 */
public interface ListenerManager<T> {

    void add(T listener);

    void remove(T listener);

    void removeAll();

    boolean isEmpty();

    /**
     * Returns an object of the listener type whose methods pass each call on to every listener.
     */
    T call();
}
