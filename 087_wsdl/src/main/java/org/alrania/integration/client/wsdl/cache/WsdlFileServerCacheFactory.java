/*
 * Supplies the WSDL file server cache as WsdlFileServerCache; the single instance is built once in
 * the constructor over the given ServerDirectory, and get returns that same object on each call.
 */
package org.alrania.integration.client.wsdl.cache;

import org.alrania.application.cache.DataCacheFactory;
import org.alrania.integration.client.server.ServerDirectory;

public final class WsdlFileServerCacheFactory implements DataCacheFactory<WsdlFileServerCache> {

    private final WsdlFileServerCache cache;
    
    public WsdlFileServerCacheFactory(ServerDirectory cacheRoot) {
        this.cache = new WsdlFileServerCacheImpl(cacheRoot);
    }
    
    public WsdlFileServerCache get() {
        return cache;
    }

    public Class<WsdlFileServerCache> getCacheType() {
        return WsdlFileServerCache.class;
    }
    
}
