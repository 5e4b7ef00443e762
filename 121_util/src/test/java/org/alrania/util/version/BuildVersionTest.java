/*
 * Checks BuildVersion's text and number forms and its ordering. The text form is four
 * dot-separated numbers, which may be followed by a hyphen and a comment. Ordering compares only
 * the four numbers, while equality also takes the comment into account.
 */
package org.alrania.util.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BuildVersionTest {

    @Test
    public void parsesTheTextFormAndWritesItBack() throws Exception {
        // Parts split at the dots, and the comment is everything after the first hyphen: 5, 2, 0,
        // 13 and beta-rc1.
        Version version = BuildVersion.fromString("5.2.0.13-beta-rc1");
        assertEquals(5, version.getMajorVersion());
        assertEquals(2, version.getMinorVersion());
        assertEquals(0, version.getPatchLevel());
        assertEquals(13, version.getBuildNumber());
        assertEquals("beta-rc1", version.getComment());
        assertEquals("5.2.0", version.getPatchLevelString());
        assertEquals("5.2.0.13-beta-rc1", version.toString());
        assertEquals(version, BuildVersion.fromString(version.toString()));

        Version shortForm = BuildVersion.fromString("1.0.0-beta");
        // A missing build number reads as 0 and is written out, and a version without a hyphen has
        // an empty comment, not null.
        assertEquals("1.0.0.0-beta", shortForm.toString());
        assertEquals("", BuildVersion.fromString("1.2").getComment());
        assertSame(Version.UNKNOWN, BuildVersion.fromString(Version.UNKNOWN.toString()));
    }

    @Test
    public void refusesTextThatIsNoVersion() {
        // Null, empty, non-numeric, empty-part, five-part and negative text all fail; 1.70000 and
        // 40000.0 fail even though each part is a plain number, so every part has an upper limit.
        for (String text : new String[] { null, "", "abc", "1..2", "1.2.3.4.5", "-1.0", "1.70000", "40000.0" }) {
            try {
                BuildVersion.fromString(text);
                fail("accepted " + text);
            }
            catch (IllegalVersionException expected) {
            }
        }
    }

    @Test
    public void ordersByTheFourNumbers() throws Exception {
        Version v1_9 = BuildVersion.fromString("1.9.0.0");
        // 1.10 is later than 1.9, so the parts compare as numbers, not as text.
        Version v1_10 = BuildVersion.fromString("1.10.0.0");
        Version v1_10_build = BuildVersion.fromString("1.10.0.1");
        Version v1_10_beta = BuildVersion.fromString("1.10.0.0-beta");

        assertTrue(v1_10.isLaterThan(v1_9));
        assertTrue(v1_9.isEarlierThan(v1_10));
        assertTrue(v1_10_build.isLaterThan(v1_10));
        assertFalse(v1_10.isLaterThan(v1_10_beta));
        assertTrue(v1_10.isSameAsOrLaterThan(v1_10_beta));
        assertTrue(v1_10.isSameAsOrEarlierThan(v1_10_beta));
        assertNotEquals(v1_10, v1_10_beta);
        assertEquals(new BuildVersion(1, 10, 0, 0), v1_10);
    }

    @Test
    public void versionNumberRoundTrips() throws Exception {
        Version version = new BuildVersion(2047, 4095, 65535, 999999, "comment");
        Version back = BuildVersion.fromNumber(version.getVersionNumber());
        assertEquals("2047.4095.65535.999999", back.toString());
        assertTrue(BuildVersion.fromNumber(new BuildVersion(1, 2, 0, 0).getVersionNumber())
                .isLaterThan(BuildVersion.fromNumber(new BuildVersion(1, 1, 9, 9).getVersionNumber())));
        try {
            BuildVersion.fromNumber(-1);
            fail();
        }
        catch (IllegalVersionException expected) {
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeNumbersAreRefused() {
        new BuildVersion(1, -1, 0, 0);
    }
}
