package org.alrania.util;

import java.beans.PropertyChangeListener;

/**
 * A non-updatable, immutable version of {@link Property}.
 */
public final class ConstantProperty<T> implements Property<T> {

    private final String name;
    private final T value;

    /**
     * Static factory, so the type argument is inferred from the value.
     */
    public static <V> ConstantProperty<V> from(final String name, final V value) {
        return new ConstantProperty<V>(name, value);
    }

    public ConstantProperty(final String name, final T value) {

        this.name  = name;
        this.value = value;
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

    /**
     * All mutators throw, since the value is fixed at construction.
     */
    @Override
    public void set(T value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSilently(T value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAllowsNull(boolean allowsNull) {
        throw new UnsupportedOperationException();
    }

    /**
     * Listeners are discarded, since no change can ever be fired.
     */
    @Override
    public void addListener(PropertyChangeListener listener) {
        // empty
    }

    /**
     * {@inheritDoc}
     *
     * <p>Property changes for a constant property can never occur, so they're
     * never notified either, and this method is therefore a no-op.
     */
    @Override
    public void removeListener(PropertyChangeListener listener) {
        // empty
    }
}
