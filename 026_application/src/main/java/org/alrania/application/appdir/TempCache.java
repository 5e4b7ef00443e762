/*
 * Caches serializable values as files in the shared temp folder, with the file name for each key
 * chosen by the subclass. A set of invalid keys records keys whose file may be stale because a
 * write or delete failed. restore ignores those files until a later store or erase succeeds. All
 * file work runs under the instance lock, while errors are logged after the lock is released.
 */
package org.alrania.application.appdir;

import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.util.KongaSerializationUtils;

public abstract class TempCache<K, V extends Serializable> {
    private final Class<V> valueClass;
    private final Set<K> invalid = Sets.newHashSet(); 

    public TempCache(Class<V> valueClass) {
        this.valueClass = valueClass;
    }
    
    public final void store(K key, V value) {
        IOException ex = null;
        synchronized (this) {
            try {
                File cacheFile = getCacheFile(key);
                // Registered with the JVM, so the file is removed at normal JVM termination.
                cacheFile.deleteOnExit();
                KongaSerializationUtils.serializeToFile(value, cacheFile);
                invalid.remove(key);
            } catch (IOException e) {
                ex = e;
                invalid.add(key);
            }
        }
        if (ex != null) {
            ErrorLog.internal(getClass(), null, ex);
        }
    }
    
    private File getCacheFile(K key) {
        return ApplicationTempFolder.newFile(getFileName(key));
    }
    
    /**
     * Keys that map to the same name share one file.
     */
    protected abstract String getFileName(K key);
    
    public final V restore(K key) {
        V restored = null;
        Exception ex = null;
        synchronized (this) {
            if (!invalid.contains(key)) {
                File cacheFile = getCacheFile(key);
                // A missing file simply yields null.
                if (cacheFile.canRead()) {
                    try {
                        restored = KongaSerializationUtils.deserializeFromFile(cacheFile, valueClass);
                    } catch (Exception e) {
                        ex = e;
                    }
                }
            }
        }
        if (ex != null) {
            ErrorLog.internal(getClass(), null, ex);
        }
        return restored;
    }

    public final void erase(K key) {
        synchronized (this) {
            File cacheFile = getCacheFile(key);
            if (cacheFile.exists()) {
                boolean success = cacheFile.delete();
                // An undeletable file is marked invalid so restore will not return its old
                // content.
                if (!success) {
                    invalid.add(key);
                    return;
                }
            }
            invalid.remove(key);
        }
    }
}
