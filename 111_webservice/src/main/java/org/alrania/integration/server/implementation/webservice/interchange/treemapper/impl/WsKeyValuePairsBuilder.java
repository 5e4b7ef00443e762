/*
 * Converts a string map into the web service WsKeyValuePairs, with one WsKeyValue for each map
 * entry.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;

/** Utility class used by {@link WsBreakpointBuilder}. */
final class WsKeyValuePairsBuilder {

    public static WsKeyValuePairs build(Map<String, String> map) {
        List<WsKeyValue> keyValueTuples = Lists.newArrayList();
        // The map must be non-null. Pairs follow the map's iteration order, and an empty map gives
        // an empty array rather than null.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            keyValueTuples.add(new WsKeyValue(entry.getKey(), entry.getValue()));
        }

        WsKeyValuePairs keyValuePairs = new WsKeyValuePairs();
        // The array is sized from the list, so it holds exactly one slot per entry.
        keyValuePairs.setKeyValues(keyValueTuples.toArray(new WsKeyValue[keyValueTuples.size()]));
        return keyValuePairs;
    }


    private WsKeyValuePairsBuilder() {}
}
