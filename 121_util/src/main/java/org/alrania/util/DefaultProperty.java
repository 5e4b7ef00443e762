/*
 * Holds one named value and announces each set through a PropertyChangeSupport keyed by that name,
 * so several properties can share one support while each listener subscribes to a single name.
 * set() writes through setSilently() and then fires the event; setSilently() alone changes the
 * value without any event.
 */
package org.alrania.util;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * A {@link Property} that reports its changes through a {@link PropertyChangeSupport}, which may
 * be shared by all the properties of one model. Events carry the property's name, the old and the
 * new value, and are not sent when the new value equals the old one. Null is allowed by default.
 */
public final class DefaultProperty<T> implements Property<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final PropertyChangeSupport changeSupport;
    /**
     * Both fields are volatile, so changes made on one thread are visible to readers on others.
     */
    private volatile T value;
    private volatile boolean allowsNull = true;

    public DefaultProperty(final String name, final PropertyChangeSupport changeSupport) {
        this(name, null, changeSupport);
    }

    public DefaultProperty(final String name, final T initialValue, final PropertyChangeSupport changeSupport) {
        this.name = Preconditions.checkNotNull(name, "name");
        this.changeSupport = Preconditions.checkNotNull(changeSupport, "changeSupport");
        this.value = initialValue;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public void set(final T newValue) {
        // The old value is read before the write so the event can carry it; if setSilently rejects
        // a null, it throws before any event is fired.
        final T oldValue = value;
        setSilently(newValue);
        // PropertyChangeSupport drops the event when the old and new values are equal and
        // non-null.
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    @Override
    public void setSilently(final T newValue) {
        if (newValue == null && !allowsNull) {
            throw new NullPointerException("Property " + name + " does not allow null");
        }
        value = newValue;
    }

    @Override
    public void setAllowsNull(final boolean allowsNull) {
        // Only later writes are checked; a null the property already holds stays in place.
        this.allowsNull = allowsNull;
    }

    /**
     * Adds a listener for this property's changes only.
     */
    @Override
    public void addListener(final PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(name, listener);
    }

    @Override
    public void removeListener(final PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(name, listener);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
