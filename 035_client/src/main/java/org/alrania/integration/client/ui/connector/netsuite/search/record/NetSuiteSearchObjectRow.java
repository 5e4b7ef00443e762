package org.alrania.integration.client.ui.connector.netsuite.search.record;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Field selection for one search object row. Each field gets the next index, in order of first
 * addition.
 */
public class NetSuiteSearchObjectRow implements Serializable {

    private final Set<String> fields = Sets.newHashSet();
    private final Map<String, Integer> index = Maps.newHashMap();
    final String searchObjectLocalName;
    final String searchObjectNamspaceName;

    /**
     * The row contains all assigned field names. The index specifies the index of the column-value in
     * the row.
     */

    public NetSuiteSearchObjectRow(String searchObjectNamspaceName, String searchObjectLocalName) {
        this.searchObjectNamspaceName = searchObjectNamspaceName;
        this.searchObjectLocalName = searchObjectLocalName;
    }

    public void addField(String fieldName) {
        // Re-adding a name is ignored, so it keeps its original index.
        if (fields.contains(fieldName)) {
            return;
        }
        // The size before adding becomes the new index: the first field gets 0, the second 1.
        index.put(fieldName, fields.size());
        fields.add(fieldName);
    }

    Integer getFieldIndex(String fieldName) {
        return index.get(fieldName);
    }

    /**
     * The list follows hash set order, not the assigned indices.
     */
    List<String> getFieldNames() {
        List<String> list = Lists.newArrayList();
        list.addAll(fields);
        return list;
    }

    /**
     * Returns true if the field is defined as part of the row, otherwise false.
     */

    public boolean contains(String fieldName) {
        return fields.contains(fieldName);
    }
}
