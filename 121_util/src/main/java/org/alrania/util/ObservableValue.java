package org.alrania.util;

/**
 * A value that can notify listeners of its changes.
 */
public interface ObservableValue<T> {

    T get();

    void addListener(Listener<? super T> listener);
    void removeListener(Listener<? super T> listener);

    public interface Listener<V> {

        /**
         * Receives the value that changed, together with its old and new contents.
         */
        void valueChanged(ObservableValue<? extends V> value, V oldValue, V newValue);
    }
}
