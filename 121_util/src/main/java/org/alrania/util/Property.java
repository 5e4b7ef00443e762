/*
 * Declares a named observable value. set notifies listeners when the value changes, setSilently
 * never does, and setAllowsNull decides whether set rejects a null value.
 */
package org.alrania.util;

import java.beans.PropertyChangeListener;

/**
 * A named, observable value. Listeners hear of each change made through {@link #set}.
 */
public interface Property<T> {

    String name();

    T get();

    boolean isNull();

    /**
     * Sets the value and notifies the listeners if it changed.
     *
     * @throws NullPointerException if the value is null and null is not allowed
     */
    void set(T value);

    /**
     * Sets the value without notifying the listeners.
     */
    void setSilently(T value);

    void setAllowsNull(boolean allowsNull);

    void addListener(PropertyChangeListener listener);

    void removeListener(PropertyChangeListener listener);
}
