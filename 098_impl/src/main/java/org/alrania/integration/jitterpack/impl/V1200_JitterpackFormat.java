/*
 * Ties the shared jitterpack format behaviour in AbstractJitterpackFormat to Versions.V_1_2_0,
 * supplied through getRequiredVersion.
 */
package org.alrania.integration.jitterpack.impl;

import org.alrania.integration.client.info.Versions;
import org.alrania.integration.client.project.jitterpack.JitterPackParameters;
import org.alrania.util.version.Version;

/**
 * Implementation of {@link JitterpackFormat} for Jitterpak version 1.2.0.
 *
 */
final class V1200_JitterpackFormat extends AbstractJitterpackFormat {

    /**
     * Passes the parameters unchanged to the base class, which owns them.
     */
    public V1200_JitterpackFormat(JitterPackParameters params) {
        super(params);
    }

    @Override
    protected Version getRequiredVersion() {
        return Versions.V_1_2_0;
    }
}
