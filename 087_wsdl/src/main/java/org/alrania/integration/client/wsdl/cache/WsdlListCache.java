/*
 * Persists each server's list of WsdlFile entries as an array in a TempCache file named wsdllist_
 * plus the server GUID, and lets callers read it back as a list or merge new entries into it.
 */
package org.alrania.integration.client.wsdl.cache;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.alrania.application.appdir.TempCache;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

public final class WsdlListCache {
    
    private static final TempCache<ServerGuid, WsdlFile[]> impl =
        new TempCache<ServerGuid, WsdlFile[]>(WsdlFile[].class) {
            protected String getFileName(ServerGuid serverGuid) {
                return "wsdllist_" + serverGuid;
            }
        };
    
    public static void store(ServerGuid serverGuid, Collection<WsdlFile> list) {
        impl.store(serverGuid, list.toArray(new WsdlFile[list.size()]));
    }
    
    /**
     * Returns a new mutable list on each call, which is empty when nothing was stored for the
     * server.
     */
    public static List<WsdlFile> restore(ServerGuid serverGuid) {
        WsdlFile[] list = impl.restore(serverGuid);
        if (list == null) {
            return Lists.newArrayList();
        }
        else {
            return Lists.newArrayList(list);
        }
    }
    
    /**
     * Holds the lock on impl across the read, merge and write, and does nothing if no list was
     * stored yet. Entries are keyed by locator and added ones win: for example, stored x→A and y→B
     * plus added y→C saves A and C, in HashMap order.
     */
    public static void update(ServerGuid serverGuid, WsdlFile... added) {
        synchronized (impl) {
            WsdlFile[] all = impl.restore(serverGuid);
            if (all == null) {
                return;
            }
            else {
                Map<String, WsdlFile> allMap = Maps.newHashMap();
                for (WsdlFile eachWsdl : all) {
                    allMap.put(eachWsdl.getLocator(), eachWsdl);
                }
                for (WsdlFile eachWsdl : added) {
                    allMap.put(eachWsdl.getLocator(), eachWsdl);
                }
                store(serverGuid, allMap.values());

            }
        }
    }
    
    private WsdlListCache() {
        // utility class
    }
    
}
