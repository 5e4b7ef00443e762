/*
 * Groups object names under keys for one customization type, keeping a list for each key in
 * insertion order.
 */
package org.alrania.integration.design.netsuite.cf.meta;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NetSuiteCustomFieldApplyObjects implements Serializable {
    private final String customizationType;
    private final Map<String, List<String>> appliesObjects;

    public NetSuiteCustomFieldApplyObjects(final String customizationType) {
        this.customizationType = customizationType;
        this.appliesObjects = Maps.newHashMap();
    }

    /**
     * Creates the list the first time a key is used; a repeated value is appended again, not
     * deduplicated.
     */
    public void add(final String key, final String value) {
        List<String> objects = appliesObjects.get(key);
        if (objects == null) {
            objects = Lists.newArrayList();
            appliesObjects.put(key, objects);
        }
        objects.add(value);
    }

    public String getCustomizationType() {
        return customizationType;
    }

    public boolean isApplytoKey(final String key) {
        return appliesObjects.containsKey(key);
    }

    /**
     * Returns null for a key that was never added, so callers can check isApplytoKey first.
     */
    public List<String> getAppliedObjects(final String key) {
        return appliesObjects.get(key);
    }
}
