package org.alrania.integration.jitterbitconnector;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

public class CaseInsensitiveMap<V> implements Serializable {

    final Map<String, V> map = Maps.newHashMap();
    
    public CaseInsensitiveMap() {
        // nothing
    }
    
    public CaseInsensitiveMap(Map<String, V> tokeyMap) {
        for (final Map.Entry<String, V> k: tokeyMap.entrySet()) {
            put(k.getKey(), k.getValue());
        }
    }
    
    public V get(final String key) {
        return map.get(key.toLowerCase());
    }
    
    public void put(final String key, final V value) {
        map.put(key.toLowerCase(), value);
    }
    
}
