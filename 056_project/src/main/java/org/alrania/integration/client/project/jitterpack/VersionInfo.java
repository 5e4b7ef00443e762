/*
 * Reports the version a pack was created in and the minimum version needed to open it.
 */
package org.alrania.integration.client.project.jitterpack;

import org.alrania.util.version.Version;

public interface VersionInfo {

    Version minimumRequired();

    Version createdIn();

    /**
     * Fallback when versions are not known: both methods return null, so callers must check for
     * null before comparing.
     */
    VersionInfo UNKNOWN = new VersionInfo() {

        @Override
        public Version minimumRequired() {
            return null;
        }

        @Override
        public Version createdIn() {
            return null;
        }
    };
}
