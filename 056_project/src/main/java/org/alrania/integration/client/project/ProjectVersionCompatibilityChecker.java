/*
 * Refuses to open a project whose version rules this client cannot meet, by throwing
 * UnsupportedVersionException with a message for the user. checkProjectVersion runs two checks in
 * a fixed order: first the project's minimum required client version against the running client's
 * version, then the version the project was created in against Versions.V_1_0_0.
 */
package org.alrania.integration.client.project;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.info.ProductNames;
import org.alrania.integration.client.info.Versions;
import org.alrania.util.version.UnsupportedVersionException;
import org.alrania.util.version.Version;

/**
 * Performs compatibility checks for project versions.
 */
final class ProjectVersionCompatibilityChecker {
    static void checkProjectVersion(final String projectName, final ProjectFile projectFile)
            throws UnsupportedVersionException {
        // The minimum-version check runs first, so a project that fails both checks reports the
        // required-version message rather than the pre-release one.
        checkRequiredVersion(projectName, projectFile);
        checkPreReleaseVersion(projectName, projectFile);
    }

    private static void checkRequiredVersion(final String projectName, final ProjectFile projectFile)
            throws UnsupportedVersionException {
        final Version minimumVersionRequired = projectFile.getMinimumVersionRequired();
        // Only a strictly later requirement fails; a project that requires exactly the running
        // version passes.
        if (minimumVersionRequired.isLaterThan(ClientInfo.getCurrentVersion())) {
            final String error = "The project \"" + projectName + "\" requires version " + minimumVersionRequired +
                    " or later of " + ProductNames.CLIENT + ". You are currently using version " +
                    ClientInfo.getCurrentVersion() + ".";
            throw new UnsupportedVersionException(minimumVersionRequired, error);
        }
    }

    private static void checkPreReleaseVersion(final String projectName, final ProjectFile projectFile)
            throws UnsupportedVersionException {
        final Version versionCreatedIn = projectFile.getVersionCreatedIn();
        // A project created before Versions.V_1_0_0 is refused even when its minimum-version
        // requirement is met, because this check still runs after the first one passes.
        if (versionCreatedIn.isEarlierThan(Versions.V_1_0_0)) {
            final String error = "'" + projectName + "' was created with a pre-release version of the " +
                    ProductNames.CLIENT + ". It cannot be opened with this version.\n\nYou can try to open the " +
                    "project again, in a later release, since more backward compatibility may be added.";
            throw new UnsupportedVersionException(versionCreatedIn, error);
        }
    }

    private ProjectVersionCompatibilityChecker() {
    }
}
