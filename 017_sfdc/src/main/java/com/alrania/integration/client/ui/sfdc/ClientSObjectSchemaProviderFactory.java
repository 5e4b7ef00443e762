/*
 * Gives out schema providers that cache Salesforce object metadata on disk, with one shared
 * instance per login. newProvider builds a key from the connection's user name and login URL.
 * Under a single lock it returns the open Cache for that key, or creates one in
 * SalesforceMetadata/<label>/<version id> below the cache directory, wrapping a provider from the
 * delegate factory. The key leaves out the version, so while a cache is open, a connection for the
 * same login at another version gets that cache and its folder. Closing a Cache removes it from
 * the map, so the next request for that login builds a new one.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.application.appdir.CacheDirectory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.SalesforceVersion;
import org.alrania.integration.salesforce.wsdl.CachingSObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.FileCacheErrorReporter;
import org.alrania.integration.salesforce.wsdl.FileCachingSObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.io.Folder;
import org.alrania.util.crypto.DigestUtils;

public final class ClientSObjectSchemaProviderFactory implements
    SObjectSchemaProviderFactory
{
    private final Folder cacheRoot;
    /**
     * Shared with Cache.close. Every read and write of this map happens while holding lock.
     */
    private final Map<CacheKey, Cache> currentCaches = Maps.newHashMap();
    private final Object lock = new Object();
    private final SObjectSchemaProviderFactory sfdcFactory;

    public ClientSObjectSchemaProviderFactory(CacheDirectory cacheDir,
        SObjectSchemaProviderFactory salesforceFactory)
    {
        this.cacheRoot = new Folder(cacheDir.getLocation(), "SalesforceMetadata");
        this.sfdcFactory = Preconditions.checkNotNull(salesforceFactory);
    }

    @Override
    public SObjectSchemaProvider newProvider(SalesforceConnection connection)
    {
        Preconditions.checkNotNull(connection);
        // Built outside the lock because it only reads the connection.
        CacheKey key = createCacheKey(connection);

        synchronized (lock)
        {
            Cache cache = currentCaches.get(key);
            // Both the lookup and the insert happen under one lock. Two threads asking for the
            // same login therefore get the same Cache, and the delegate factory is called only
            // once for it.
            if (cache == null)
            {
                cache = createNewCache(connection, key);
                currentCaches.put(key, cache);
            }
            return cache;
        }
    }

    private CacheKey createCacheKey(SalesforceConnection connection)
    {
        return new CacheKey(connection.getOrgIdentifier());
    }

    /**
     * Example: a key label L and a version whose id is V give the folder cacheRoot/L/V.
     */
    private Cache createNewCache(SalesforceConnection connection, CacheKey key)
    {
        SalesforceVersion version = connection.getOrgIdentifier().getVersion();
        Folder cacheFolder = cacheRoot.subFolder(key.label).subFolder(
            version.getId());
        return new Cache(key, cacheFolder, sfdcFactory.newProvider(connection));
    }

    /**
     * Equality and hashing depend only on the digest label. Two connections with the same user
     * name and login URL therefore share one key.
     */
    private static class CacheKey
    {
        public final String label;

        public CacheKey(OrgIdentifier orgId)
        {
            String username = orgId.getUserName();
            String loginUrl = orgId.getLoginUrl();
            // The "|" joins the two parts before hashing. The hex digest is also used as the
            // folder name, so it has to hold only characters that are valid in a path.
            this.label = DigestUtils.getMd5DigestAsHexString(username + "|" + loginUrl);
        }

        @Override
        public int hashCode()
        {
            return label.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }
            return (obj instanceof CacheKey)
                ? this.label.equals(((CacheKey)obj).label) : false;
        }
    }

    /**
     * Logs file-cache failures as internal errors attributed to FileCachingSObjectSchemaProvider.
     */
    private static class ErrorReporter implements FileCacheErrorReporter
    {
        @Override
        public void report(Exception error, String message)
        {
            ErrorLog.internal(FileCachingSObjectSchemaProvider.class, message, error);
        }
    }

    /**
     * Every schema call is passed to the file-caching provider. The class is not static so that
     * close can reach the factory's lock and map.
     */
    private class Cache implements CachingSObjectSchemaProvider
    {
        private final CacheKey key;
        private final FileCachingSObjectSchemaProvider impl;

        public Cache(CacheKey key, Folder cacheFolder,
            SObjectSchemaProvider innerProvider)
        {
            this.key = key;
            this.impl = new FileCachingSObjectSchemaProvider(innerProvider,
                cacheFolder, false, new ErrorReporter());
        }

        @Override
        public List<SObjectSchema> listAllObjects() throws SalesforceException
        {
            return impl.listAllObjects();
        }

        @Override
        public SObjectSchema describeObject(String objectName)
            throws SalesforceException
        {
            return impl.describeObject(objectName);
        }

        @Override
        public List<SObjectSchema> describeObjects(List<String> objectNames)
            throws SalesforceException
        {
            return impl.describeObjects(objectNames);
        }

        @Override
        public SObjectSchema refreshObjectDefinition(String objectName)
            throws SalesforceException
        {
            return impl.refreshObjectDefinition(objectName);
        }

        @Override
        public void clearCache()
        {
            impl.clearCache();
        }

        @Override
        public void close()
        {
            impl.close();
            // The entry is removed under the same lock that newProvider uses, so the map never
            // changes while a lookup is in progress.
            synchronized (lock)
            {
                currentCaches.remove(key);
            }
        }
    }
}
