/*
 * Pairs the recommended LatestVersion with a set of other later versions. The recommended one is
 * removed from that set at construction, so it is never listed twice. Instances are immutable.
 * UNKNOWN pairs LatestVersion.UNKNOWN with no others and prints as "Unknown".
 */
package org.alrania.application.update;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

public final class LatestVersions {

    public static final LatestVersions UNKNOWN =
            new LatestVersions(LatestVersion.UNKNOWN, ImmutableSet.<LatestVersion>of());

    private final LatestVersion recommended;
    private final ImmutableSet<LatestVersion> allOtherLaterVersions;
    
    public LatestVersions(
            LatestVersion recommended,
            Collection<LatestVersion> allOtherLaterVersions)
    {
        Preconditions.checkNotNull(recommended);
        Preconditions.checkNotNull(allOtherLaterVersions);
        this.recommended = recommended;
        
        // Removal uses LatestVersion.equals, which ignores recommended branches. An entry matching
        // the recommended one in version, URL, date and size is dropped even if its branches
        // differ. Duplicates in the input also collapse.
        Set<LatestVersion> otherLaterVersions = Sets.newHashSet(allOtherLaterVersions);
        otherLaterVersions.remove(recommended);
        this.allOtherLaterVersions = ImmutableSet.copyOf(otherLaterVersions);
    }
    
    public LatestVersion getRecommended() {
        return recommended;
    }
    
    public ImmutableSet<LatestVersion> getAllOtherLaterVersions() {
        return allOtherLaterVersions;
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(recommended, allOtherLaterVersions);
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof LatestVersions) {
            LatestVersions that = (LatestVersions) o;
            return this.recommended.equals(that.recommended) &&
                    this.allOtherLaterVersions.equals(that.allOtherLaterVersions);
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        // This is an identity check, so only the shared constant prints as "Unknown"; an equal
        // instance built separately prints its fields.
        if (this == UNKNOWN) {
            return "Unknown";
        } else {
            return Objects.toStringHelper(this)
                    .add("recommended", recommended)
                    .add("allOthers", allOtherLaterVersions)
                    .toString();
        }
    }
}
