/*
 * Keeps detailed MSCRM object metadata on disk as one serialized file per object name. Each file
 * sits inside a subfolder of the root named by the endpoint's ConnectorObjectCache.Key string.
 * Reads, writes and evictions all synchronize on one lock per instance. Failures to read or write
 * are logged and swallowed, so a bad cache file behaves like a miss.
 */
package org.alrania.integration.client.ui.connector.mscrm;

import com.google.common.base.Optional;

import java.io.File;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.io.Folder;
import org.alrania.util.KongaSerializationUtils;

final class DetailedMetaDataCache {

    private final Folder root;

    private final Object lock = new Object();

    public DetailedMetaDataCache(Folder root) {
        this.root = root;
    }

    public Optional<MSCrmObject> getMetaData(MSCrmEndpoint endpoint, String objectName) {
        Folder folder = getLocationForEndpoint(endpoint);

        synchronized (lock) {
            if (folder.exists()) {
                File file = folder.getFile(objectName);
                // A deserialization failure is logged and falls through to Optional.absent, the
                // same result as a missing folder or an absent or unreadable file.
                if (file.exists() && file.canRead()) {
                    try {
                        return Optional.of(KongaSerializationUtils.deserializeFromFile(file, MSCrmObject.class));
                    } catch (Exception ex) {
                        ErrorLog.internal(getClass(), "Failed to deserialize cached MSCRM object metadata.", ex);
                    }
                }
            }
        }

        return Optional.absent();
    }

    private Folder getLocationForEndpoint(MSCrmEndpoint endpoint) {
        ConnectorObjectCache.Key key = new ConnectorObjectCache.Key(endpoint);
        return root.subFolder(key.toString());
    }

    public void storeMetaData(MSCrmEndpoint endpoint, MSCrmObject object) {
        Folder folder = getLocationForEndpoint(endpoint);
        File file = folder.getFile(object.getName());

        try {
            synchronized (lock) {
                // The endpoint folder may not exist yet, so it is created before the file is
                // written into it.
                folder.createOnDisk();
                KongaSerializationUtils.serializeToFile(object, file);
            }
        } catch (Exception ex) {
            ErrorLog.internal(getClass(), "Failed to serialize MSCRM object metadata to local cache.", ex);
        }
    }

    public void evict(Iterable<String> keys) {
        synchronized (lock) {
            for (String key : keys) {
                // Each key is used directly as a folder name, so callers pass Key.toString()
                // values, the same form getLocationForEndpoint uses, to drop every cached object
                // of that endpoint.
                Folder folder = root.subFolder(key);
                folder.delete();
            }
        }
    }
}
