/*
 * Immutable pair of the client version a pack was created with and the minimum client version
 * needed to open it. The header reads and writes both values, and the unpack version check uses
 * the minimum.
 */
package org.alrania.integration.jitterpack.impl;

import org.alrania.collections.Pair;
import org.alrania.integration.client.project.jitterpack.VersionInfo;
import org.alrania.util.version.Version;

final class DefaultVersionInfo implements VersionInfo {

    private final Pair<Version, Version> data;

    public DefaultVersionInfo(Version createdIn, Version minimumRequired) {
        data = Pair.of(createdIn, minimumRequired);
    }

    @Override
    public Version createdIn() {
        return data.first;
    }

    @Override
    public Version minimumRequired() {
        return data.second;
    }
    
    @Override
    public String toString() {
    	return "[Created: " + createdIn() + ", Minimum: " + minimumRequired() + "]";
    }

}
