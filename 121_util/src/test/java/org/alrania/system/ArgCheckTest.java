/*
 * Pins ArgCheck's contract: each check returns its argument unchanged when it passes and throws
 * otherwise. Null fails with NullPointerException, and every other failure tested here fails with
 * IllegalArgumentException.
 */
package org.alrania.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

public class ArgCheckTest {

    @Test
    public void passingValuesAreReturned() {
        // The returned value is not trimmed: " a " comes back with its spaces.
        assertEquals(" a ", ArgCheck.checkNotBlank(" a ", "name"));
        assertEquals(0, ArgCheck.checkNotNegative(0));
        // Both range bounds are inclusive: 23 passes for 0 to 23, while 60 fails for 0 to 59
        // below.
        assertEquals(23, ArgCheck.checkInRange(23, 0, 23, "hour"));
        Object value = "text";
        // checkInstance returns the same object typed as the given class, so no cast is needed.
        String s = ArgCheck.checkInstance(value, String.class);
        assertSame(value, s);
    }

    @Test
    public void failuresThrow() {
        assertFails(IllegalArgumentException.class, new Runnable() { public void run() { ArgCheck.checkNotBlank(" \t"); } });
        // A null string fails with NullPointerException, not IllegalArgumentException.
        assertFails(NullPointerException.class, new Runnable() { public void run() { ArgCheck.checkNotEmpty((String) null, "id"); } });
        assertFails(IllegalArgumentException.class, new Runnable() { public void run() { ArgCheck.checkNotEmpty(Collections.emptyList(), "types"); } });
        // Zero is not positive, although checkNotNegative above accepts it.
        assertFails(IllegalArgumentException.class, new Runnable() { public void run() { ArgCheck.checkPositive(0L); } });
        assertFails(IllegalArgumentException.class, new Runnable() { public void run() { ArgCheck.checkNotNegative(-1, "size"); } });
        assertFails(IllegalArgumentException.class, new Runnable() { public void run() { ArgCheck.checkInRange(60, 0, 59, "minute"); } });
        // The check is strict: 1 is not greater than 1.
        assertFails(IllegalArgumentException.class, new Runnable() { public void run() { ArgCheck.checkGreaterThan(1, 1, "numberOfColumns"); } });
        assertFails(IllegalArgumentException.class, new Runnable() { public void run() { ArgCheck.checkInstance(1, String.class); } });
    }

    private static void assertFails(Class<? extends RuntimeException> expected, Runnable check) {
        try {
            check.run();
            // fail throws an AssertionError, which is not a RuntimeException, so it escapes the
            // catch below and fails the test.
            fail("expected " + expected.getSimpleName());
        } catch (RuntimeException e) {
            // Compares exact classes, so even a subclass of the expected exception fails the test.
            assertEquals(expected, e.getClass());
        }
    }
}
