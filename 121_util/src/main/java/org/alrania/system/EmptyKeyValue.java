/*
 * KeyValue that discards every set and answers each get with the caller's default.
 */
package org.alrania.system;

/**
 * A {@link KeyValue} that keeps nothing: every get answers the default value.
 */
public final class EmptyKeyValue<K, V> implements KeyValue<K, V> {

    @Override
    public V get(K key, V defaultValue) {
        return defaultValue;
    }

    @Override
    public void set(K key, V value) {
        // nothing is kept
    }
}
