/*
 * Ties the shared jitterpack format behaviour in AbstractJitterpackFormat to one version value,
 * which the base class obtains through getRequiredVersion.
 */
package org.alrania.integration.jitterpack.impl;

import org.alrania.integration.client.info.Versions;
import org.alrania.integration.client.project.jitterpack.JitterPackParameters;
import org.alrania.util.version.Version;

/**
 * Implementation of {@link JitterpackFormat} for Jitterpak version 1.1.0.
 *
 */
final class V110_JitterPackFormat extends AbstractJitterpackFormat {

    V110_JitterPackFormat(JitterPackParameters params) {
        super(params);
    }

    /**
     * The version returned here is Versions.V_1_0_0.
     */
    @Override
    protected Version getRequiredVersion() {
        return Versions.V_1_0_0;
    }
}
