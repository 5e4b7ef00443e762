/*
 * Identifies a major.minor release line, ignoring any further version parts. Branches are ordered
 * by major and then by minor, so they can key sorted maps. parse reads the same "major.minor" text
 * form that toString writes.
 */
package org.alrania.application.update;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;

import org.alrania.util.version.Version;

public final class Branch implements Comparable<Branch> {

	private final int major;
	private final int minor;

	public static Branch forVersion(Version version) {
		return new Branch(version.getMajorVersion(), version.getMinorVersion());
	}
	
	// CHECKSTYLE:OFF

	static Branch parse(String branch) {
		// The dot is escaped because split takes a regex; "2.7.1" gives 2 and 7 with the rest
		// ignored, no dot throws ArrayIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		String[] parts = branch.split("\\.");
		int major = Integer.parseInt(parts[0]);
		int minor = Integer.parseInt(parts[1]);
		return new Branch(major, minor);
	}

	// CHECKSTYLE:ON
	
	public Branch(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}
	
	@Override
	public int compareTo(Branch other) {
		// Parts compare as numbers, so 1.10 sorts after 1.9.
		return ComparisonChain.start()
				.compare(major, other.major)
				.compare(minor, other.minor)
				.result();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(major, minor);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Branch) {
			Branch other = (Branch) obj;
			return (major == other.major) && (minor == other.minor);
		}
		return false;
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
