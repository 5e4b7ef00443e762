/*
 * Checked exception for cache reads and writes, built from a message, a cause or both, so the
 * underlying IO error stays attached.
 */
package org.alrania.application.cache;

/**
 * Reading from or writing to a cache failed.
 */
public class DataCacheException extends Exception {

    public DataCacheException(String message) {
        super(message);
    }

    public DataCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataCacheException(Throwable cause) {
        super(cause);
    }
}
