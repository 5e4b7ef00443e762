package org.alrania.util;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An observable (or mutable) value of a primitive boolean.
 */
public final class ObservableBoolean extends AbstractObservableValue<Boolean>
                                     implements Serializable {

    private final AtomicBoolean value;

    public ObservableBoolean(final boolean initialValue) {
        value = new AtomicBoolean(initialValue);
    }

    @Override
    public Boolean get() {
        return value.get();
    }

    /**
     * Sets the value. If the given value is different from the previous value,
     * this method notifies listeners of the change with the old and new values.
     */
    public void set(final boolean newValue) {
        // getAndSet reads and writes in one atomic step, so of two concurrent identical sets only
        // one sees a change and notifies.
        final boolean oldValue = value.getAndSet(newValue);
        if (oldValue != newValue) {
            // Autoboxing yields the shared TRUE and FALSE, so differing values are always distinct
            // instances and pass the identity check.
            fireValueChange(oldValue, newValue);
        }
    }

    /**
     * Returns the hash code of the underlying value.
     */
    @Override
    public int hashCode() {
        return get().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this)
            return true;
        return obj instanceof ObservableBoolean
            && get() == ((ObservableBoolean) obj).get();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
