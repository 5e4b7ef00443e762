/*
 * Exposes the URLs held in an HTTP location cache as a completion history. values and delete
 * forward to the cache on every call, so suggestions always follow its current contents, and a
 * null cache is rejected at construction.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import org.alrania.integration.client.datalocation.cache.HttpLocationCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

class CacheBasedUrlHistory implements StringValueHistory {

    private final HttpLocationCache cache;

    CacheBasedUrlHistory(HttpLocationCache cache) {
        if (cache == null) {
            throw new NullPointerException("cache");
        }
        this.cache = cache;
    }

    @Override
    public String[] values() {
        return cache.getUrls();
    }

    @Override
    public boolean delete(String value) {
        return cache.removeUrl(value);
    }
}
