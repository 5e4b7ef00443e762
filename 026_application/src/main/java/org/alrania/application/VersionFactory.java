/*
 * Static factory methods for versions, all backed by BuildVersion: they either parse a number or a
 * string, or build a version from its parts.
 */
package org.alrania.application;

import org.alrania.util.version.BuildVersion;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;

public final class VersionFactory {

	private VersionFactory(){}

	/**
	 * When the input is not accepted, the IllegalVersionException from BuildVersion passes through
	 * to the caller.
	 */
	public static Version fromNumber(long versionnumber) throws IllegalVersionException {
		return BuildVersion.fromNumber(versionnumber);
	}

	public static Version fromString(String version) throws IllegalVersionException {
		return BuildVersion.fromString(version);
	}

	public static Version newVersion(int major, int minor, int patch) {
		// Fills in build number 0, so newVersion(1, 2, 3) gives the same result as newVersion(1,
		// 2, 3, 0).
		return newVersion(major, minor, patch, 0);
	}

	public static Version newVersion(int major, int minor, int patch, int build) {
		return new BuildVersion(major, minor, patch, build);
	}

	public static Version newVersion(
			int major, int minor, int patch, int build, String comment) {
		return new BuildVersion(major, minor, patch, build, comment);
	}
}
