/*
 * Holds one released version with an optional download URL, release date and file size, plus the
 * branches it is recommended for. The convenience constructors turn plain values into Optionals
 * and delegate to the Optional constructor, which copies the branch set. An empty or null URL, a
 * null date and a size of zero or less all become absent. Ordering compares only version numbers,
 * while equality and hashing also include URL, date and size but never the recommended branches.
 * Callers must check each has method before the matching getter.
 */
package org.alrania.application.update;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.util.Date;
import java.util.Set;

import org.alrania.util.version.Version;

public final class LatestVersion implements Comparable<LatestVersion> {

    /**
     * Has an unknown version, nothing present and no recommended branches, so isRecommendedFor
     * returns false for every branch.
     */
    static final LatestVersion UNKNOWN =
            new LatestVersion(Version.UNKNOWN, Optional.<String>absent(), Optional.<Date>absent(), Optional.<Long>absent(), ImmutableSet.<Branch>of());

    private final Version version;
    private final Optional<String> downloadUrl;
    private final Optional<Date> releaseDate;
    private final Optional<Long> fileSize;
    private final ImmutableSet<Branch> branchesRecommendedFor;

    public LatestVersion(
            Version version,
            String downloadUrl,
            Date releaseDate,
            long fileSize,
            Set<Branch> branchesRecommendedFor)
    {
        // For example, a file size of -1 from parsing becomes absent, while 2048 stays present as
        // 2048.
        this(version, optionalString(downloadUrl), optionalDate(releaseDate), optionalSize(fileSize), branchesRecommendedFor);
    }
    
    private static Optional<String> optionalString(String value) {
        if (Strings.isNullOrEmpty(value)) {
            return Optional.absent();
        } else {
            return Optional.of(value);
        }
    }
    
    private static Optional<Date> optionalDate(Date date) {
        if (date == null) {
            return Optional.absent();
        } else {
            // Date is mutable, so it is copied on the way in, and getReleaseDate copies it again
            // on the way out; no caller can change the stored value.
            return Optional.of(new Date(date.getTime()));
        }
    }
    
    private static Optional<Long> optionalSize(long fileSize) {
        if (fileSize <= 0L) {
            return Optional.absent();
        } else {
            return Optional.of(fileSize);
        }
    }
	
    public LatestVersion(Version version, String downloadUrl) {
        this(version, optionalString(downloadUrl), Optional.<Date>absent(), Optional.<Long>absent(), ImmutableSet.<Branch>of());
    }
	
    public LatestVersion(
            Version version,
            Optional<String> downloadUrl,
            Optional<Date> releaseDate,
            Optional<Long> fileSize,
            Set<Branch> branchesRecommendedFor)
    {
        this.version = Preconditions.checkNotNull(version);
        this.downloadUrl = Preconditions.checkNotNull(downloadUrl);
        this.releaseDate = Preconditions.checkNotNull(releaseDate);
        this.fileSize = Preconditions.checkNotNull(fileSize);
        // ImmutableSet.copyOf throws on a null set or a null element, so the branch set must be
        // non-null and free of nulls.
        this.branchesRecommendedFor = ImmutableSet.copyOf(branchesRecommendedFor);
    }
    
    public boolean isRecommendedFor(Version version) {
        // Maps the version to its branch first, so this is recommended for a version exactly when
        // it is recommended for that version's branch.
        return isRecommendedFor(Branch.forVersion(version));
    }
    
    public boolean isRecommendedFor(Branch branch) {
        return branchesRecommendedFor.contains(branch);
    }
	
    public boolean isLaterThan(LatestVersion other) {
        return version.isLaterThan(other.version);
    }
    
    public boolean isSameAsOrEarlierThan(Version version) {
        return this.version.isSameAsOrEarlierThan(version);
    }
    
    public boolean isLaterThan(Version version) {
        return this.version.isLaterThan(version);
    }
	
    public Version getVersionNumber() {
        return version;
    }
	
    public boolean hasDownloadUrl() {
        return downloadUrl.isPresent();
    }
    
    /**
     * Optional.get throws IllegalStateException when absent, so call hasDownloadUrl first; the
     * same holds for the date and size getters.
     */
    public String getDownloadUrl() {
        return downloadUrl.get();
    }
    
    public boolean hasReleaseDate() {
        return releaseDate.isPresent();
    }

    public Date getReleaseDate() {
        return new Date(releaseDate.get().getTime());
    }

    public boolean hasFileSize() {
        return fileSize.isPresent();
    }
    
    public long getFileSizeInBytes() {
        return fileSize.get();
    }
    
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, which keeps hashing consistent with equality.
        return Objects.hashCode(version, downloadUrl, releaseDate, fileSize);
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof LatestVersion) {
            LatestVersion that = (LatestVersion) o;
            return this.version.equals(that.version) &&
                    this.downloadUrl.equals(that.downloadUrl) &&
                    this.releaseDate.equals(that.releaseDate) &&
                    this.fileSize.equals(that.fileSize);
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("version-number", version)
                .add("download-url", toString(downloadUrl))
                .add("release-date", toString(releaseDate))
                .add("file-size", toString(fileSize))
                .toString();
    }
    
    private static String toString(Optional<?> optional) {
        // Absent values print as "Unknown", so UNKNOWN shows Unknown for URL, date and size.
        return optional.isPresent() ? optional.get().toString() : "Unknown";
    }

    public static void main(String[] args) {
        System.out.println(UNKNOWN);
    }
    
    /**
     * Two instances with the same version but different URLs compare as 0 even though equals
     * returns false, so sorted collections keep only one of them.
     */
    public int compareTo(LatestVersion o) {
        return version.compareTo(o.version);
    }
}
