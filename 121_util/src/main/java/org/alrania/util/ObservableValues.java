/*
 * Factory for ObservableValue instances that are either fixed or backed by a Property. Constant
 * holds a non-null value and ignores listeners, since it never changes. FromProperty forwards
 * reads to the property and wraps each added Listener in a PropertyChangeListener registered on
 * that property. It remembers each pairing so the same wrapper can be removed later.
 */
package org.alrania.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.IdentityHashMap;

public final class ObservableValues {

    /**
     * The argument is autoboxed, so it can never be null and needs no check.
     */
    public static ObservableValue<Boolean> constantBoolean(final boolean value) {
        return new Constant<Boolean>(value);
    }

    public static <T> ObservableValue<T> constant(final T value) {
        // Throws NullPointerException for null, because Constant's hashCode, equals and toString
        // dereference the value.
        Preconditions.checkNotNull(value);
        return new Constant<T>(value);
    }

    public static <T> ObservableValue<T> fromProperty(final Property<T> property) {
        Preconditions.checkNotNull(property);
        return new FromProperty<T>(property);
    }

    /**
     * Constant value. Never sends value change events.
     */
    private static final class Constant<V> implements ObservableValue<V>, Serializable {

        private final V value;

        public Constant(final V value) {
            assert value != null;
            this.value = value;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public void addListener(final Listener<? super V> listener) {
            // empty, never needs to notify
        }

        @Override
        public void removeListener(final Listener<? super V> listener) {
            // empty, notification never occurs
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // Two constants are equal when their values are equal, so constant(true) equals
            // constantBoolean(true).
            return obj instanceof Constant
               && value.equals(((Constant<?>) obj).value);
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }

    /**
     * Adapter of ObservableValue for a Property.
     */
    private static class FromProperty<V> implements ObservableValue<V> {

        private final Property<V> property;
        /**
         * Keyed by identity, so two distinct listeners that are equal() each get their own
         * wrapper.
         */
        private final IdentityHashMap<Listener, PropertyChangeListener> listeners
            = Maps.newIdentityHashMap();

        public FromProperty(final Property<V> property) {
            this.property = property;
        }

        @Override
        public V get() {
            return property.get();
        }

        @Override
        public void addListener(final Listener<? super V> listener) {
            // A listener added twice is registered once and gets one notification per change.
            if (listeners.containsKey(listener)) {
                return;
            }
            final PropertyChangeListener propertyListener = new PropertyChangeListener() {

                @Override
                public void propertyChange(final PropertyChangeEvent event) {
                    @SuppressWarnings("unchecked")
                    final V oldValue = (V) event.getOldValue();
                    @SuppressWarnings("unchecked")
                    final V newValue = (V) event.getNewValue();
                    // The adapter, not the property, is reported as the source, with the event's
                    // old and new values cast unchecked to V.
                    listener.valueChanged(FromProperty.this, oldValue, newValue);
                }
            };
            listeners.put(listener, propertyListener);
            property.addListener(propertyListener);
        }

        @Override
        public void removeListener(final Listener<? super V> listener) {
            // Removing an unknown listener finds no wrapper and does nothing.
            final PropertyChangeListener propertyListener = listeners.remove(listener);
            if (propertyListener != null)
                property.removeListener(propertyListener);
        }

        @Override
        public String toString() {
            return property.toString();
        }
    }
}
