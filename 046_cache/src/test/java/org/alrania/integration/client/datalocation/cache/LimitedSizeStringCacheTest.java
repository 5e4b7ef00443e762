/*
 * Exercises LimitedSizeStringCache, which keeps values newest first, caps them at a limit, and
 * matches them regardless of case. It also persists them to a file that a new cache on the same
 * path reads back.
 */
package org.alrania.integration.client.datalocation.cache;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LimitedSizeStringCacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newestValuesComeFirstUpToTheLimitAndSurviveReload() throws Exception {
        File file = new File(tmp.getRoot(), "hosts.txt");
        // Limit 2: of alpha, beta, ALPHA and gamma only gamma and beta fit. ALPHA only respells
        // the older alpha entry instead of adding a new one, and the empty string is ignored.
        LimitedSizeStringCache cache = new LimitedSizeStringCache("hosts", file, 2, false);
        cache.store(Arrays.asList("alpha", "", "beta", "ALPHA", "gamma"));

        // "ALPHA" replaces the spelling of "alpha" but keeps its place; the empty value is dropped.
        assertArrayEquals(new String[] { "gamma", "beta" }, cache.getValues());

        // Only the values within the limit are written, on a background thread.
        String[] reloaded = null;
        for (int i = 0; i < 100; i++) {
            // The reload uses limit 5, so seeing exactly two values proves only two were written.
            // The write is asynchronous, so the loop polls up to 100 times, 20 ms apart.
            reloaded = new LimitedSizeStringCache("hosts", file, 5, false).getValues();
            if (reloaded.length == 2) {
                break;
            }
            Thread.sleep(20);
        }
        assertArrayEquals(new String[] { "gamma", "beta" }, reloaded);
    }

    @Test
    public void caseInsensitiveRemoveMatchesAnySpelling() {
        LimitedSizeStringCache cache =
                new LimitedSizeStringCache("users", new File(tmp.getRoot(), "users.txt"), 5, false);
        // ADMIN removes the entry stored as Admin, leaving the cache empty.
        cache.store("Admin");
        cache.remove("ADMIN");
        assertArrayEquals(new String[0], cache.getValues());
    }
}
