/*
 * Checks a checker that requires at least 4.0.0.1. It accepts that version and newer ones, refuses
 * older ones with an UnsupportedVersionException whose message gives the reason, and throws
 * IllegalVersionException for a string that is not a version.
 */
package org.alrania.integration.client.server;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.alrania.application.VersionFactory;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.UnsupportedVersionException;
import org.junit.Test;

public class ServerVersionCompatibilityCheckerTest {

    private final ServerVersionCompatibilityChecker checker =
            new ServerVersionCompatibilityChecker(VersionFactory.newVersion(4, 0, 0, 1));

    @Test
    public void serverOlderThanRequiredIsRefused() throws Exception {
        checker.checkServerVersion("srv", "4.0.0.1");
        checker.checkServerVersion("srv", "5.2.0.13");
        assertRefused("4.0.0.0", "requires a minimum server version of 4.0.0.1");
        assertRefused("0.9.0.0", "pre-release");
    }

    @Test(expected = IllegalVersionException.class)
    public void unreadableVersionIsRejected() throws Exception {
        checker.checkServerVersion("srv", "four");
    }

    /**
     * Passes only when the refusal's message contains the given text; a version that is accepted
     * fails the test.
     */
    private void assertRefused(String version, String messagePart) throws Exception {
        try {
            checker.checkServerVersion("srv", version);
            fail(version + " was accepted");
        }
        catch (UnsupportedVersionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(messagePart));
        }
    }
}
