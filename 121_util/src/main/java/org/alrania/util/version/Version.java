/*
 * Declares the read side of a four-part version and the comparisons built on it. BuildVersion
 * implements it and supplies the UNKNOWN constant, the parsing and the packed long form.
 */
package org.alrania.util.version;

/**
 * A version of the form major.minor.patch.build with an optional comment, written as for example
 * "5.2.0.13" or "1.0.0.0-beta". Versions are ordered by their four numbers; the comment takes no
 * part in the ordering but does in equals.
 */
public interface Version extends Comparable<Version> {

    /**
     * Stands for a version that could not be found out. Compare it by identity.
     */
    Version UNKNOWN = BuildVersion.UNKNOWN;

    int getMajorVersion();

    int getMinorVersion();

    int getPatchLevel();

    int getBuildNumber();

    /**
     * Never null; empty when there is no comment.
     */
    String getComment();

    /**
     * The first three numbers, for example "5.2.0".
     */
    String getPatchLevelString();

    /**
     * The four numbers packed into one number that {@link BuildVersion#fromNumber} turns back into
     * the version. The comment is not kept.
     */
    long getVersionNumber();

    boolean isLaterThan(Version other);

    boolean isEarlierThan(Version other);

    boolean isSameAsOrLaterThan(Version other);

    boolean isSameAsOrEarlierThan(Version other);
}
