package org.alrania.integration.jitterbitconnector;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Set;

public class CaseInsensitiveSet implements Serializable {

    private final Set<String> set = Sets.newHashSet();
    
    public CaseInsensitiveSet(Set<String> toKeyMap) {
        for (final String k: toKeyMap) {
            put(k);
        }
    }
    
    public void put(final String value) {
        set.add(value.toLowerCase());
    }
    
    public boolean contains(final String value) {
        return set.contains(value.toLowerCase());
    }
    
    
}
