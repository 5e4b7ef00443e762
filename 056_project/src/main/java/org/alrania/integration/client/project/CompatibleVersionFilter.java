/*
 * Accepts a project location when its required version is unknown or no later than the cutoff
 * given at construction, so it can filter locations as a Guava predicate.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Predicate;

import org.alrania.util.version.Version;

public final class CompatibleVersionFilter implements Predicate<ProjectLocation> {

    private final Version cutoff;

    // The cutoff version is the most recent version that the client is compatible with
    public CompatibleVersionFilter(Version cutoff) {
        this.cutoff = cutoff;
    }

    @Override
    public boolean apply(ProjectLocation location) {
        Version version = location.getVersionRequired();

        // The unknown check comes first, so an unknown version is accepted without being compared
        // to the cutoff.
        return isUnkownVersion(version) || isCompatible(version);
    }

    private boolean isUnkownVersion(Version version) {
        // Compared by identity, so only the UNKNOWN constant itself counts as unknown.
        return version == Version.UNKNOWN;
    }

    private boolean isCompatible(Version version) {
        return version.isSameAsOrEarlierThan(cutoff);
    }

}
