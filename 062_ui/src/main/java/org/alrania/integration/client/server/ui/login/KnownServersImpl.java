package org.alrania.integration.client.server.ui.login;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.LatestLoginFirst;
import org.alrania.integration.client.server.ServerInformationStore;

/**
 * The implementation of the list of known servers.
 *
 * A server's name may contain a port in addition to the host name. Servers
 * are stored in a map keyed by a simplified version of the name: the
 * lower-cased part before the first colon. Several registered servers may
 * therefore share the same key, for example the same host with different
 * ports. Only the first of them is stored in the map.
 *
 * The order of the list of registered servers, as set by the
 * LatestLoginFirst comparator, is preserved so that the last used server
 * is the instance that will be in the list.
 */
final class KnownServersImpl implements KnownServers {

    private final ImmutableMap<String, KnownServer> servers;


    public KnownServersImpl(ServerInformationStore store) {
        List<KnownServer> registeredServers = store.getRegisteredServers();
        // Sorts the list from the store in place. Because the first server seen per key is kept,
        // the most recently used server wins each key.
        Collections.sort(registeredServers, new LatestLoginFirst());
        servers = buildLookupMap(registeredServers);
    }


    private ImmutableMap<String, KnownServer> buildLookupMap(List<KnownServer> list) {
        // Insertion order is kept, so getServerNames lists servers in latest-login-first order.
        Map<String, KnownServer> map = Maps.newLinkedHashMap();

        for (KnownServer server : list) {
            String lookupName = getLookupName(server.getServerInfo().getName());

            if (!map.containsKey(lookupName)) {
                map.put(lookupName, server);
            }
        }

        return ImmutableMap.copyOf(map);
    }


    /**
     * Example: "MyHost:8443" becomes "myhost", and "myhost" also becomes "myhost". The name must
     * not be null, because substringBefore returns null for null input.
     */
    private static String getLookupName(String name) {
        return StringUtils.substringBefore(name, ":").toLowerCase();
    }


    @Override
    public List<String> getServerNames() {
        List<String> names = Lists.newArrayList();

        // Returns the stored full names, port included, one per lookup key, in a new list on each
        // call.
        for (KnownServer server : servers.values()) {
            names.add(server.getServerInfo().getName());
        }

        return names;
    }


    @Override
    public KnownServer getServer(String name) {
        // Matching ignores case and port, so "HOST:9000" finds the server stored under
        // "host:8443".
        return servers.get(getLookupName(name));
    }
}
