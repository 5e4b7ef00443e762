/*
 * Immutable value pairing a non-null filter string with non-null filter options. Validation
 * reports a missing-filter issue when the string is blank. Equality, hash and text form all
 * combine both parts.
 */
package org.alrania.integration.data.location.file;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.location.FileFilterOptions;
import org.alrania.integration.data.validation.ValidationIssue;

public final class FileFilter {

    private final String filter;
    private final FileFilterOptions options;

    public FileFilter(String filter) {
        // Falls back to default-constructed options.
        this(filter, new FileFilterOptions());
    }

    public FileFilter(String filter, FileFilterOptions options) {
        // Null arguments fail here with NullPointerException, which lets equals and hashCode use
        // both fields without null checks.
        Preconditions.checkNotNull(filter, "filter");
        Preconditions.checkNotNull(options, "options");
        this.filter = filter;
        this.options = options;
    }

    public String getFilter() {
        return filter;
    }

    public FileFilterOptions getOptions() {
        return options;
    }

    public Set<ValidationIssue> validate() {
        // A linked set keeps insertion order; a blank filter such as "   " yields exactly one
        // MISSING_FILTER issue, otherwise the set is empty.
        Set<ValidationIssue> issues = Sets.newLinkedHashSet();
        if (StringUtils.isBlank(filter)) {
            issues.add(FileLocationError.MISSING_FILTER);
        }
        return issues;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FileFilter) {
            FileFilter other = (FileFilter) o;
            return filter.equals(other.filter) && options.equals(other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The 17/31 combination covers the same two fields that equals compares, keeping the hash
        // consistent with equality.
        int result = 17;
        result = 31 * result + filter.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Filter and options text are joined with no separator.
        return filter + options.toString();
    }
}
