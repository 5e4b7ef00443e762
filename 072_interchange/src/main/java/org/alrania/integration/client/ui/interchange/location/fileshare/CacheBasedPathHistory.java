/*
 * Exposes the path entries of a file-share location cache as a string history for content assist,
 * returning them in case-insensitive order and passing deletions to the cache.
 */
package org.alrania.integration.client.ui.interchange.location.fileshare;

import java.util.Arrays;

import org.alrania.integration.client.datalocation.cache.FileShareLocationCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

class CacheBasedPathHistory
    implements StringValueHistory
{

    private final FileShareLocationCache cache;

    CacheBasedPathHistory(FileShareLocationCache cache)
    {
        this.cache = cache;
    }

    public boolean delete(String value)
    {
        return cache.removePath(value);
    }

    public String[] values()
    {
        String vals[] = cache.getPaths();
        // Case-insensitive order lists "alpha" before "Beta", where natural String order would put
        // "Beta" first.
        Arrays.sort(vals, String.CASE_INSENSITIVE_ORDER);
        return vals;
    }
}
