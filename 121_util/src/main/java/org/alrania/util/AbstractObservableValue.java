package org.alrania.util;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * A skeletal implementation of {@link ObservableValue} to ease implementing
 * a new value observable.
 */
public abstract class AbstractObservableValue<V> implements ObservableValue<V> {

    /**
     * Copy-on-write, so a listener may add or remove listeners during a notification. Each firing
     * iterates over the list as it was when the firing began.
     */
    private final List<Listener<? super V>> listeners
        = Lists.newCopyOnWriteArrayList();

    @Override
    public final void addListener(final Listener<? super V> listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeListener(final Listener<? super V> listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies the listeners of a value change. No notification is sent if
     * the old and new values are the same instance.
     */
    protected final void fireValueChange(final V oldValue, final V newValue) {
        // Only identity is compared, so equal but distinct values still notify.
        if (oldValue == newValue) {
            return;
        }
        for (final Listener<? super V> listener : listeners) {
            listener.valueChanged(this, oldValue, newValue);
        }
    }
}
