/*
 * Selects the pack format implementation for a Jitterpak version by comparing it against fixed
 * version thresholds, from oldest to newest.
 */
package org.alrania.integration.jitterpack.impl;

import org.alrania.integration.client.info.Versions;
import org.alrania.integration.client.project.jitterpack.JitterPackParameters;
import org.alrania.util.version.UnsupportedVersionException;
import org.alrania.util.version.Version;

final class JitterPackFormatFactory {

    private static final Version FIRST_VERSION_SUPPORTED = Versions.V_1_0_0;

    private JitterPackFormatFactory() {}

    static JitterPackFormat getFormat(Version jitterPackVersion, JitterPackParameters params)
            throws UnsupportedVersionException {
        // Versions before 1.0.0 fail with the checked UnsupportedVersionException that callers
        // declare.
        if (jitterPackVersion.isEarlierThan(FIRST_VERSION_SUPPORTED)) {
            throw new UnsupportedVersionException(jitterPackVersion,
                    "The minimum version required is " + FIRST_VERSION_SUPPORTED.toString());
        }

        // Versions from 1.0.0 up to but not including 1.1.0 get a runtime exception instead, so
        // callers catching only UnsupportedVersionException do not see it.
        if (jitterPackVersion.isEarlierThan(Versions.V_1_1_0)) {
            throw new UnsupportedOperationException(
                "The version " + jitterPackVersion.getPatchLevelString() + " is no longer supported.");
        }

        // For example, 1.1.5 maps to the 1.1.0 format, and 1.2.0 or later maps to the 1.2.0
        // format.
        if (jitterPackVersion.isEarlierThan(Versions.V_1_2_0)) {
            return new V110_JitterPackFormat(params);
        }
        return new V1200_JitterpackFormat(params);
    }
}
