/*
 * Exposes the FTP paths held in an FtpLocationCache as a string history for content assist, in
 * case-insensitive order, with deletions passed to the cache's removePath.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import java.util.Arrays;

import org.alrania.integration.client.datalocation.cache.FtpLocationCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

class CacheBasedHostPathHistory
    implements StringValueHistory
{

    CacheBasedHostPathHistory(FtpLocationCache cache)
    {
        // The assertion checks only when assertions are enabled. Otherwise a null cache fails on
        // the first values or delete call.
        assert cache != null : "cache cannot be null";
        this.cache = cache;
    }

    public String[] values()
    {
        String vals[] = cache.getPaths();
        Arrays.sort(vals, String.CASE_INSENSITIVE_ORDER);
        return vals;
    }

    public boolean delete(String value)
    {
        return cache.removePath(value);
    }

    private final FtpLocationCache cache;
}
