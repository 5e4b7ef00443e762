/*
 * Adapts a LoginNameCache to StringValueHistory for content assist. values returns the cache's
 * login names, and delete removes one and passes on the cache's result.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.datalocation.cache.LoginNameCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

public final class CacheBasedLoginNameHistory implements StringValueHistory {

    private final LoginNameCache cache;

    public CacheBasedLoginNameHistory(final LoginNameCache cache) {
        // A null cache is rejected here with NullPointerException instead of failing later on
        // first use.
        this.cache = Preconditions.checkNotNull(cache);
    }

    public String[] values() {
        return cache.getLoginNames();
    }

    public boolean delete(final String value) {
        return cache.removeLoginName(value);
    }
}
