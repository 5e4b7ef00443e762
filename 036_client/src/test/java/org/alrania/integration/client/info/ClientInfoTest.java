/*
 * Reads the client's current version and checks major 5, minor 3, the comment "community", and
 * that a build time is present.
 */
package org.alrania.integration.client.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.alrania.util.version.Version;
import org.junit.Test;

public class ClientInfoTest {

    @Test
    public void versionComesFromBuildPropertiesWithTheEditionOfTheDecorator() {
        Version version = ClientInfo.getCurrentVersion();

        assertEquals(5, version.getMajorVersion());
        assertEquals(3, version.getMinorVersion());
        // VersionDecorator.properties puts its edition before build.properties' empty comment.
        assertEquals("community", version.getComment());
        // Only presence is checked; the value depends on when the build ran.
        assertNotNull(ClientInfo.getBuildTime());
    }
}
