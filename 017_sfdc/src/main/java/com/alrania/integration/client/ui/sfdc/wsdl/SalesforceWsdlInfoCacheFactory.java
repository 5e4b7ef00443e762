/*
 * Builds one file-backed SalesforceWsdlInfoCache for the application's cache service to obtain
 * through get. It also offers a static lookup that returns that service's cache of the same type,
 * or a fallback.
 */
package com.alrania.integration.client.ui.sfdc.wsdl;

import static org.alrania.application.Application.getCacheService;

import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfoCache;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfoFileCache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class SalesforceWsdlInfoCacheFactory implements DataCacheFactory<SalesforceWsdlInfoCache> {

    private final SalesforceWsdlInfoCache cache;

    public SalesforceWsdlInfoCacheFactory(File baseDirectory) {
        // The file name is SalesforceWsdlInfoCache.ID with "2" appended, placed in the given base
        // directory.
        File file = new File(baseDirectory, SalesforceWsdlInfoCache.ID + "2");
        // Created once, here; get returns this same instance on every call.
        this.cache = new SalesforceWsdlInfoFileCache(file);
    }

    public static SalesforceWsdlInfoCache getCache() {
        SalesforceWsdlInfoCache cache = getCacheService().getCache(SalesforceWsdlInfoCache.class);
        // When the cache service has no such cache, NONE is returned, so callers never need a null
        // check.
        return cache == null ? SalesforceWsdlInfoCache.NONE : cache;
    }

    public Class<SalesforceWsdlInfoCache> getCacheType() {
        // The same class that getCache passes to the cache service.
        return SalesforceWsdlInfoCache.class;
    }

    @Override
    public SalesforceWsdlInfoCache get() {
        return cache;
    }
}
