/*
 * Interface for a keyed store whose get takes a default for absent keys.
 */
package org.alrania.system;

/**
 * A store of values by key, such as a preference node.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface KeyValue<K, V> {

    /**
     * @return the value stored under the key, or {@code defaultValue} if there is none
     */
    V get(K key, V defaultValue);

    void set(K key, V value);
}
