/*
 * Fixed reference versions, built once when the class loads. V_1_2_0 uses the three-number factory
 * overload, while the other two pass an explicit build number of zero.
 */
package org.alrania.integration.client.info;

import org.alrania.application.VersionFactory;
import org.alrania.util.version.Version;

/**
 * Useful {@link Version} instances/constants.
 *
 */
public final class Versions {

    public static final Version V_1_0_0 = VersionFactory.newVersion(1,0,0,0);
    public static final Version V_1_1_0 = VersionFactory.newVersion(1,1,0,0);
    public static final Version V_1_2_0 = VersionFactory.newVersion(1,2,0);
    
    private Versions() {
        // utility class
    }
    
}
