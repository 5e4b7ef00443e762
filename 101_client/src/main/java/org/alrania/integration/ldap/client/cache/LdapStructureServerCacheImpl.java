/*
 * Holds one LdapStructureFileCache per LDAP server, each in its own subfolder under a root folder
 * named by LdapStructureCache.ID. A subfolder's name is the MD5 hex digest of the server string.
 * At startup existing subfolders are registered under their names, and a later request for the
 * same server hashes to the same key and finds them. Missing caches are created on first request
 * while holding the map's lock.
 */
package org.alrania.integration.ldap.client.cache;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Map;

import org.alrania.io.FileUtils;
import org.alrania.io.Folder;
import org.alrania.util.crypto.DigestUtils;

final class LdapStructureServerCacheImpl implements LdapStructureServerCache {

    private final Folder root;
    private final Map<String, LdapStructureCache> caches;

    public LdapStructureServerCacheImpl(File rootFolder) {
        root = new Folder(rootFolder, LdapStructureCache.ID);
        // The root must exist before init lists it and before per-server folders are created
        // beneath it.
        root.createOnDisk();
        caches = Maps.newHashMap();
        // Constructing each file cache here also sweeps its old files and loads its OID-name map.
        init();
    }

    public LdapStructureCache getCache(String server) {
        // Locking the map keeps two threads from creating separate caches for the same server.
        synchronized(caches) {
            String id;
            id = getServerId(server);
            LdapStructureCache cache;
            cache = caches.get(id);
            if(cache == null) {
                File cacheRoot;
                cacheRoot = root.getFile(id);
                cache = new LdapStructureFileCache(cacheRoot);
                caches.put(id, cache);
            }
            return cache;
        }
    }

    public String getID() {
        return LdapStructureCache.ID;
    }

    private void init() {
        File[] cachedDirs;
        cachedDirs = root.listFiles(FileUtils.DIRECTORIES);
        for(File dir : cachedDirs) {
            caches.put(dir.getName(), new LdapStructureFileCache(dir));
        }
    }

    /**
     * Hashing gives a fixed-length hex folder name for any server string.
     */
    private String getServerId(String server) {
        return DigestUtils.getMd5DigestAsHexString(server);
    }
}
