/*
 * Splits a license options string of "key=value" pairs joined by ";" into a map. It rejects
 * malformed pairs and remaps edition values. parse replaces the keyValues field on every call, and
 * the private helpers write into that fresh map.
 */
package org.alrania.integration.common.server.license;

import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class OptionsParser {
    public static final String KEY_VALUE_PAIR_SEPARATOR = ";";
    public static final String KEY_VALUE_SEPARATOR = "=";
    private Map<String, String> keyValues;

    public Map<String, String> parse(String options) {
        keyValues = Maps.newHashMap();
        doParse(options);
        return keyValues;
    }

    private void doParse(String options) {
        // Null or empty input returns an empty map.
        if (StringUtils.isNotEmpty(options)) {
            for (String pair : getKeyValues(options)) {
                parseKeyValue(pair);
            }
        }
    }

    private String[] getKeyValues(String options) {
        return options.split(KEY_VALUE_PAIR_SEPARATOR);
    }

    private void parseKeyValue(String pair) {
        // split drops trailing empty strings, so "a=" gives length 1 and "a=b=c" gives 3, and both
        // throw. An empty pair from ";;" also throws, while a single trailing ";" is ignored.
        String[] entry = pair.split(KEY_VALUE_SEPARATOR);
        if (entry.length != 2) {
            throw new RuntimeException("Invalid key-value pair encountered in the license options string: " + pair);
        }
        if (StringUtils.isBlank(entry[0])) {
            throw new RuntimeException("Empty key encountered in the license options string: " + pair);
        }
        String value = entry[1];
        // Edition values move one step down, matched without regard to case on key and value.
        // "enterprise-mx" becomes "enterprise", and "enterprise" becomes "professional".
        if ("edition".equalsIgnoreCase(entry[0])) {
            if ("enterprise-mx".equalsIgnoreCase(value)) {
                value = "enterprise";
            } else if ("enterprise".equalsIgnoreCase(value)) {
                value = "professional";
            }
        }

        // Keys keep their original case, and a repeated key keeps its last value.
        keyValues.put(entry[0], value);
    }
}
