/*
 * Turns a WSDL file into parsed Salesforce WSDL information, consulting a replaceable cache first.
 * Local files are read by locator through the supplied store function, and they are both looked up
 * in and stored to the cache by locator and content. Remote files are parsed from their URL and
 * bypass the cache. The cache starts as SalesforceWsdlInfoCache.NONE until setCache replaces it.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlException;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfoCache;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlParser;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.salesforce.config.SalesforceConfig;

public final class WsdlFileParser {

    private final SalesforceConfig config;
    private final Function<String, InputStream> localWsdlFileStore;
    private SalesforceWsdlInfoCache cache = SalesforceWsdlInfoCache.NONE;

    public WsdlFileParser(SalesforceConfig config, Function<String, InputStream> localWsdlFileStore) {
        this.config = Preconditions.checkNotNull(config);
        this.localWsdlFileStore = Preconditions.checkNotNull(localWsdlFileStore);
    }

    public void setCache(SalesforceWsdlInfoCache cache) {
        Preconditions.checkNotNull(cache);
        this.cache = cache;
    }

    public SalesforceWsdlInfo parse(WsdlFile wsdlFile) throws SalesforceWsdlException {
        SalesforceWsdlInfo info = lookupCachedInfo(wsdlFile);
        if (info != null) {
            return info;
        }
        SalesforceWsdlParser parser = createWsdlParser(wsdlFile);
        info = parser.getParsedInfo();
        // The locator is recorded on freshly parsed info before that info is cached.
        info.setWsdlLocator(wsdlFile.getLocator());
        storeInCache(wsdlFile, info);
        return info;
    }

    private SalesforceWsdlInfo lookupCachedInfo(WsdlFile wsdlFile) {
        if (wsdlFile.isRemote()) {
            return null;
        }
        // The store function is called separately in each helper, so a local file's content is
        // fetched once for lookup, once for parsing and once for storing.
        InputStream wsdlFileContent = localWsdlFileStore.apply(wsdlFile.getLocator());
        return cache.getCachedInfo(wsdlFile.getLocator(), wsdlFileContent);
    }

    private SalesforceWsdlParser createWsdlParser(WsdlFile wsdlFile) throws SalesforceWsdlException {
        try {
            SalesforceWsdlParser parser;
            String locator = wsdlFile.getLocator();
            if (wsdlFile.isRemote()) {
                // A locator that is not a valid URL surfaces as SalesforceWsdlException through
                // the catch below.
                URL url = new URL(locator);
                parser = new SalesforceWsdlParser(url, config);
            } else {
                InputStream source = localWsdlFileStore.apply(locator);
                parser = new SalesforceWsdlParser(source, config);
            }
            return parser;
        } catch (MalformedURLException e) {
            throw new SalesforceWsdlException(e);
        }
    }

    private void storeInCache(WsdlFile wsdlFile, SalesforceWsdlInfo info) {
        // Remote results are never cached, so each parse of a remote file reads from its URL
        // again.
        if (wsdlFile.isRemote()) {
            return;
        }
        InputStream wsdlFileContent = localWsdlFileStore.apply(wsdlFile.getLocator());
        cache.storeInfo(wsdlFile.getLocator(), wsdlFileContent, info);
    }
}
