package org.alrania.integration.design.netsuite.cf.meta;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * This class represents a list of the NetSuite custom fields.
 *
 */
public class NetSuiteCustomFields implements Serializable {
    /**
     * Insertion order is kept, and the first field with a given primary key wins.
     */
    private final List<NetSuiteCustomField> customFields = Lists.newArrayList();
    private final Set<String> keys = Sets.newHashSet();

    /**
     * Add a custom field to the list.
     *
     * @param customField
     */
    public void add(final NetSuiteCustomField customField) {
        // Remove repeated items
        if (keys.contains(customField.getPrimaryKey())) {
            return;
        }
        // Keys are lowercased internal ids, so fields whose ids differ only in case count as
        // repeats.
        keys.add(customField.getPrimaryKey());
        customFields.add(customField);
    }

    public List<NetSuiteCustomField> getCustomFields() {
        return customFields;
    }
}
