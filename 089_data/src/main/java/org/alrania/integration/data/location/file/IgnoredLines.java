/*
 * Immutable counts of leading and trailing lines to skip; negative counts are reported as
 * validation issues rather than rejected at construction. validate gathers the results of
 * validateFirst and validateLast, each of which returns a shared issue constant or null.
 */
package org.alrania.integration.data.location.file;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.location.DataLocationError;
import org.alrania.integration.data.validation.ValidationIssue;

public final class IgnoredLines {

    public static final ValidationIssue INVALID_IGNORE_FIRST =
        new DataLocationError("FileLocationValidator.IgnoreFirst");

    public static final ValidationIssue INVALID_IGNORE_LAST =
        new DataLocationError("FileLocationValidator.IgnoreLast");

    private final int first;
    private final int last;

    public IgnoredLines() {
        // Zero and zero means no lines are ignored.
        this(0, 0);
    }

    /**
     * Values are stored as given, negatives included, so validate must be consulted before they
     * are used.
     */
    public IgnoredLines(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    /**
     * The first-line issue is added before the last-line issue; for example (-1, -2) gives both,
     * while (3, 0) gives an empty set.
     */
    public Set<ValidationIssue> validate() {
        Set<ValidationIssue> issues = Sets.newLinkedHashSet();
        ValidationIssue issue = validateFirst();
        if (issue != null) {
            issues.add(issue);
        }
        issue = validateLast();
        if (issue != null) {
            issues.add(issue);
        }
        return issues;
    }

    public ValidationIssue validateFirst() {
        // Zero is valid; only values below zero fail.
        if (first < 0) {
            return INVALID_IGNORE_FIRST;
        }
        return null;
    }

    public ValidationIssue validateLast() {
        if (last < 0) {
            return INVALID_IGNORE_LAST;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IgnoredLines) {
            IgnoredLines other = (IgnoredLines) o;
            return first == other.first && last == other.last;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Combines the same two fields that equals compares.
        result = 31 * result + first;
        result = 31 * result + last;
        return result;
    }

    @Override
    public String toString() {
        return "First: " + first + ", Last: " + last;
    }
}
