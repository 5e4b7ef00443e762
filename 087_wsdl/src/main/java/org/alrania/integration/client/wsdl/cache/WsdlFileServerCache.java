/*
 * Per-server cache of WsdlFileCache instances, with one extra operation that stores a WSDL
 * document for a given server and locator.
 */
package org.alrania.integration.client.wsdl.cache;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.cache.ServerCache;

public interface WsdlFileServerCache extends ServerCache<WsdlFileCache> {

    void cacheWsdlFile(ServerInfo server, String locator, byte[] wsdl) throws DataCacheException;
    
}
