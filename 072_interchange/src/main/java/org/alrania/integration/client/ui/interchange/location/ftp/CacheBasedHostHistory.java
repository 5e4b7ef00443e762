/*
 * Exposes the FTP host names held in an FtpLocationCache as a string history, in case-insensitive
 * order, with deletions passed through to the cache.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import java.util.Arrays;

import org.alrania.integration.client.datalocation.cache.FtpLocationCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

class CacheBasedHostHistory
    implements StringValueHistory
{

    public CacheBasedHostHistory(FtpLocationCache cache)
    {
        assert cache != null : "cache cannot be null";
        this.cache = cache;
    }

    public String[] values()
    {
        String vals[] = cache.getHosts();
        Arrays.sort(vals, String.CASE_INSENSITIVE_ORDER);
        return vals;
    }

    public boolean delete(String value)
    {
        // The boolean result comes straight from the cache's removeHost.
        return cache.removeHost(value);
    }

    private final FtpLocationCache cache;
}
