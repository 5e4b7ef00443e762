package org.alrania.integration.server.implementation.webservice.impl.common.property_keys;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.alrania.string.WildcardStringMatcher;

/**
 * Looks up server property keys by name, case-insensitively, falling back
 * to wildcard matching on the client key names.
 */
public class DeployKeyMappings
{
    private final Map<String, ServerPropertyKey> keyMappings;

    private final List<ServerPropertyKey> wildCards;

    private final WildcardStringMatcher matcher =
        new WildcardStringMatcher(false);

    /**
     * Wildcard keys in the map are kept apart and only used for matching
     * in {@link #get(String)}.
     */
    DeployKeyMappings(Map<String, ServerPropertyKey> map)
    {
        // Lookups ignore case, so "SFDC.X" and "sfdc.x" hit the same entry. When both spellings
        // are present, the one iterated last wins.
        keyMappings = new TreeMap<String, ServerPropertyKey>(String.CASE_INSENSITIVE_ORDER);
        wildCards = Lists.newArrayList();
        matcher.setLeadingMatchSufficient(false);

        for (Map.Entry<String, ServerPropertyKey> entry : map.entrySet()) {
            String key = entry.getKey();
            ServerPropertyKey val = entry.getValue();

            if (val.getType() == ServerPropertyKeyType.EXTENDED_WILDCARD) {
                wildCards.add(val);
                continue;
            }

            keyMappings.put(key, val);
        }
    }

    /**
     * An exact, case-insensitive match is tried first. Wildcards are tried only on a miss, in list
     * order, and the first match wins.
     */
    public ServerPropertyKey get(String key)
    {
        ServerPropertyKey mapping = keyMappings.get(key);
        if (mapping != null) {
            return mapping;
        }

        for (ServerPropertyKey wildCard : wildCards) {
            String wildcardStr = wildCard.getClientKeyName();

            if (matcher.matches(wildcardStr, key)) {
                // A wildcard hit returns a new EXTENDED key whose server and client names are both
                // the requested key, not the pattern.
                return new ServerPropertyKey(ServerPropertyKeyType.EXTENDED, key, key);
            }
        }

        return null;
    }
}
