/*
 * Stores WSDL documents as .wsdl files in one folder, keyed by locator, on top of
 * AbstractTextFileCache.
 */
package org.alrania.integration.client.wsdl.cache;

import java.io.File;

import org.apache.commons.codec.binary.Hex;
import org.alrania.application.cache.AbstractTextFileCache;
import org.alrania.application.cache.DataCache;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.cache.TextFileCache;

public class WsdlFileCache implements DataCache {

    public static final String CACHE_ID = "WsdlFileCache";
    
    private final TextFileCache cacheImpl;
    
    /**
     * The key handed to getFileName has already been hex-encoded by translateLocator, so any
     * locator, even one with slashes or colons, maps to a flat file name made of hex digits.
     */
    public WsdlFileCache(File cacheFolder) {
        cacheImpl = new AbstractTextFileCache(CACHE_ID, cacheFolder, true) {
            @Override
            protected String getFileName(Object key) {
                return key + ".wsdl";
            }
        };
    }
    
    public String getID() {
        return cacheImpl.getID();
    }
    
    /**
     * The three access methods are synchronized on this cache, so a store and a read of the same
     * locator do not interleave.
     */
    public synchronized void store(String locator, byte[] data) throws DataCacheException {
        cacheImpl.store(translateLocator(locator), data);
    }
    
    public synchronized boolean contains(String locator) {
        return cacheImpl.contains(translateLocator(locator));
    }
    
    public synchronized byte[] retrieve(String locator) throws DataCacheException {
        return cacheImpl.retrieveAsBytes(translateLocator(locator));
    }
    
    private static String translateLocator(String locator) {
        // hex-encodes the locator, e.g. "abc" becomes "616263"
        return new String(Hex.encodeHex(locator.getBytes()));
    }
    
}
