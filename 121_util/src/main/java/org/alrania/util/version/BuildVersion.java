/*
 * Stores a version as four range-checked ints and a non-null comment, and converts it to and from
 * text and a packed long. The constructor checks each number against its bit-width maximum, so
 * every instance packs without loss. fromString and fromNumber build instances through that
 * constructor, and fromString turns its range errors into IllegalVersionException. Ordering uses
 * only the four numbers, read through the Version getters, while equals also compares comments.
 */
package org.alrania.util.version;

/**
 * The {@link Version} implementation. The version number holds the four numbers major first, in 11,
 * 12, 16 and 24 bits, so that it stays positive and build numbers such as 999999 fit: the major
 * number lies between 0 and 2047, the minor between 0 and 4095, the patch level between 0 and 65535
 * and the build number between 0 and 16777215.
 */
public final class BuildVersion implements Version {

    /**
     * Each maximum doubles as the bit mask for its field: 0x7FF is 11 bits, 0xFFF is 12, 0xFFFF is
     * 16 and 0xFFFFFF is 24, which makes 63 bits in all.
     */
    private static final int MAX_MAJOR = 0x7FF;
    private static final int MAX_MINOR = 0xFFF;
    private static final int MAX_PATCH = 0xFFFF;
    private static final int MAX_BUILD = 0xFFFFFF;

    /**
     * fromString returns this same object for its own text, which is what lets callers compare
     * against Version.UNKNOWN by identity.
     */
    static final BuildVersion UNKNOWN = new BuildVersion(0, 0, 0, 0, "unknown");

    private final int major;
    private final int minor;
    private final int patch;
    private final int build;
    private final String comment;

    public BuildVersion(int major, int minor, int patch, int build) {
        this(major, minor, patch, build, null);
    }

    /**
     * Throws IllegalArgumentException when a number is out of range. A null comment means none.
     */
    public BuildVersion(int major, int minor, int patch, int build, String comment) {
        checkPart(major, MAX_MAJOR);
        checkPart(minor, MAX_MINOR);
        checkPart(patch, MAX_PATCH);
        checkPart(build, MAX_BUILD);
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
        // Turning null into an empty string lets equals, hashCode and toString use the comment
        // without null checks.
        this.comment = comment == null ? "" : comment;
    }

    private static void checkPart(int part, int max) {
        if (part < 0 || part > max) {
            throw new IllegalArgumentException("Version number out of range: " + part);
        }
    }

    /**
     * Parses the form {@link #toString} writes. One to four numbers may be given; missing ones are
     * 0, so "1.0.0-beta" is 1.0.0.0 with the comment "beta". The text of {@link Version#UNKNOWN}
     * gives that constant back.
     */
    public static Version fromString(String version) throws IllegalVersionException {
        if (version == null) {
            throw new IllegalVersionException("No version given");
        }
        String text = version.trim();
        String comment = null;
        int dash = text.indexOf('-');
        if (dash >= 0) {
            comment = text.substring(dash + 1);
            text = text.substring(0, dash);
        }
        // The -1 limit keeps trailing empty parts, so "1.2." fails in parseInt instead of passing
        // as 1.2. An empty text gives one empty part and fails the same way.
        String[] parts = text.split("\\.", -1);
        if (parts.length > 4) {
            throw new IllegalVersionException("Not a version: " + version);
        }
        // Slots that no part fills stay 0, which is how shorter forms get their missing numbers.
        int[] numbers = new int[4];
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
            BuildVersion result = new BuildVersion(numbers[0], numbers[1], numbers[2], numbers[3], comment);
            return result.equals(UNKNOWN) ? UNKNOWN : result;
        }
        catch (IllegalArgumentException e) {
            throw new IllegalVersionException("Not a version: " + version);
        }
    }

    /**
     * The inverse of {@link #getVersionNumber}.
     */
    public static Version fromNumber(long number) throws IllegalVersionException {
        // Rejecting negative numbers clears bit 63, so the shift by 52 leaves at most 11 bits and
        // the major number needs no mask.
        if (number < 0) {
            throw new IllegalVersionException("Not a version number: " + number);
        }
        return new BuildVersion((int) (number >>> 52), part(number, 40, MAX_MINOR), part(number, 24, MAX_PATCH),
                part(number, 0, MAX_BUILD));
    }

    private static int part(long number, int shift, int max) {
        return (int) ((number >>> shift) & max);
    }

    @Override
    public int getMajorVersion() {
        return major;
    }

    @Override
    public int getMinorVersion() {
        return minor;
    }

    @Override
    public int getPatchLevel() {
        return patch;
    }

    @Override
    public int getBuildNumber() {
        return build;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getPatchLevelString() {
        return major + "." + minor + "." + patch;
    }

    @Override
    public long getVersionNumber() {
        return ((long) major << 52) | ((long) minor << 40) | ((long) patch << 24) | build;
    }

    @Override
    public int compareTo(Version other) {
        // The numbers compare numerically from major down to build, so 1.10 is later than 1.9; the
        // comment plays no part.
        int result = Integer.compare(major, other.getMajorVersion());
        if (result == 0) {
            result = Integer.compare(minor, other.getMinorVersion());
        }
        if (result == 0) {
            result = Integer.compare(patch, other.getPatchLevel());
        }
        if (result == 0) {
            result = Integer.compare(build, other.getBuildNumber());
        }
        return result;
    }

    @Override
    public boolean isLaterThan(Version other) {
        return compareTo(other) > 0;
    }

    @Override
    public boolean isEarlierThan(Version other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isSameAsOrLaterThan(Version other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isSameAsOrEarlierThan(Version other) {
        return compareTo(other) <= 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Version)) {
            return false;
        }
        Version other = (Version) obj;
        // Accepts any Version implementation and compares it through its getters.
        return compareTo(other) == 0 && comment.equals(other.getComment());
    }

    @Override
    public int hashCode() {
        // Matches equals for BuildVersion instances: equal numbers give the same packed long, and
        // equal comments give the same string hash.
        return Long.valueOf(getVersionNumber()).hashCode() * 31 + comment.hashCode();
    }

    /**
     * For example "5.2.0.13", or "1.0.0.0-beta" with a comment.
     */
    @Override
    public String toString() {
        String numbers = getPatchLevelString() + "." + build;
        // An empty comment drops the dash, so fromString reads the output back as an equal
        // version.
        return comment.isEmpty() ? numbers : numbers + "-" + comment;
    }
}
