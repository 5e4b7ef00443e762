/*
 * Pairs a LinkedHashMap of values with a HashMap from each key to its index. put assigns a new key
 * the next index, which equals the number of keys seen so far. Example: put a, put b, then put a
 * again gives indices a=0 and b=1, a's second value, and keyList [a, b]. Nothing is ever removed,
 * so the indices stay dense and always match the positions in keyList.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A map from names to values that keeps the order in which names were first put, so each name
 * has a stable index. Putting a name again replaces its value and keeps its index.
 */
public class OrderedMap<V> implements Serializable {

    private final Map<String, V> values = Maps.newLinkedHashMap();
    private final Map<String, Integer> indices = Maps.newHashMap();

    public void put(String key, V value) {
        if (!indices.containsKey(key)) {
            indices.put(key, indices.size());
        }
        values.put(key, value);
    }

    public V get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * The position of the key in put order, or null if the key was never put.
     */
    public Integer getIndexOfKey(String key) {
        return indices.get(key);
    }

    /**
     * The keys in put order.
     */
    public List<String> keyList() {
        // Returns a snapshot, so later puts do not change a list already handed out.
        return ImmutableList.copyOf(values.keySet());
    }
}
