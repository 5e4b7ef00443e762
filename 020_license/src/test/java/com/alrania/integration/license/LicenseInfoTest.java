/*
 * Tests LicenseInfo built from a map of license keys. Negative remaining seconds mark a license as
 * expired, and a license without remaining seconds never expires. Some incomplete or malformed
 * combinations make the constructor throw IntegrationServerException.
 */
package com.alrania.integration.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.alrania.integration.client.server.IntegrationServerException;
import org.junit.Test;

public class LicenseInfoTest {

    /**
     * Leaves out each key whose value is null, because ImmutableMap.Builder throws on null values.
     */
    private static Map<String, String> license(String type, String remainingSeconds, String expirationDate) {
        ImmutableMap.Builder<String, String> values = ImmutableMap.builder();
        values.put(LicenseInfoKeys.TYPE, type);
        if (remainingSeconds != null) {
            values.put(LicenseInfoKeys.REMAINING_SECONDS, remainingSeconds);
        }
        if (expirationDate != null) {
            values.put(LicenseInfoKeys.EXPIRATION_DATE, expirationDate);
        }
        return values.build();
    }

    @Test
    public void aLicensePastItsTimeHasExpired() throws Exception {
        // The type is given in lower case here and is still accepted.
        LicenseInfo expired = new LicenseInfo(license("time_limited", "-1", "2020-01-31 23:59:59"));
        assertTrue(expired.hasExpired());
        // Even one second past the end yields -1 remaining days, not 0.
        assertEquals(-1, expired.getRemainingDays());

        // A TRIAL with negative seconds and no date is accepted, unlike the TRIAL with time left
        // rejected below.
        LicenseInfo expiredTrial = new LicenseInfo(license("TRIAL", "-5", null));
        assertTrue(expiredTrial.hasExpired());
        assertNull(expiredTrial.getExpirationDate());

        LicenseInfo perpetual = new LicenseInfo(license("PERPETUAL", null, null));
        assertFalse(perpetual.hasExpired());
        // With no remaining seconds the license reports Integer.MAX_VALUE days.
        assertEquals(Integer.MAX_VALUE, perpetual.getRemainingDays());
    }

    @Test
    public void incompleteOrMalformedLicenseAnswersAreRejected() {
        // In turn: a TRIAL with time left but no date, a date with a one-digit month, a
        // TIME_LIMITED without remaining seconds, and the type LIFETIME.
        assertRejected(license("TRIAL", "3600", null));
        assertRejected(license("TIME_LIMITED", "3600", "2030-1-31 23:59:59"));
        assertRejected(license("TIME_LIMITED", null, "2030-01-31 23:59:59"));
        assertRejected(license("LIFETIME", "3600", "2030-01-31 23:59:59"));
    }

    /**
     * Fails with the map's text if the constructor accepts it; only IntegrationServerException
     * counts as a rejection, and other exceptions propagate.
     */
    private static void assertRejected(Map<String, String> values) {
        try {
            new LicenseInfo(values);
            fail(values.toString());
        } catch (IntegrationServerException expected) {
        }
    }
}
