/*
 * Checks that values entered for cached properties outlive the cache instance, that at most two
 * values per property are kept, that uncached properties have no history, and that deleting a
 * value from a history is stored. Each newCache() call builds a new factory on the same temporary
 * folder, so every read goes through what was written to disk.
 */
package org.alrania.integration.client.entity.valuecache;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.alrania.integration.data.IntegrationData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientValueCacheFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void typedValuesAreOfferedAgainAfterRestartKeepingTheNewest() {
        ValueCache<IntegrationData> cache = newCache();
        cache.update(asList(data("ftp.one"), data("")));
        cache.update(asList(data("ftp.two"), data("ftp.one")));
        cache.update(asList(data("ftp.three")));

        // Trace with two kept values: the empty host is expected not to be stored, the repeated
        // "ftp.one" keeps its older place, and "ftp.three" then pushes it out, leaving ftp.two and
        // ftp.three.
        History history = newCache().getValues("host").get();
        assertEquals(asList("ftp.two", "ftp.three"), history.getValues().asList());
        // "port" is not in the cached property list, so no history exists for it.
        assertFalse(newCache().getValues("port").isPresent());

        // The deletion made through one instance's history must be visible to the next instance
        // built on the folder.
        history.delete("ftp.two");
        assertEquals(asList("ftp.three"), newCache().getValues("host").get().getValues().asList());
    }

    private ValueCache<IntegrationData> newCache() {
        List<String> cachedProperties = asList("host");
        // The factory gets the folder and 2, and the assertions expect no more than two values per
        // property.
        return new ClientValueCacheFactory(tmp.getRoot(), 2).newValueCache("Ftp", cachedProperties);
    }

    private static IntegrationData data(String host) {
        // An empty anonymous subclass is what instantiates the data object; only its "host"
        // property matters here.
        IntegrationData data = new IntegrationData("source") {};
        data.setProperty("host", host);
        return data;
    }
}
