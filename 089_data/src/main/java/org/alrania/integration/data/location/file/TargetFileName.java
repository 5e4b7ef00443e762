/*
 * Wraps a non-null target file name with case-insensitive extension tests and validation through a
 * shared validator that allows folder separators. A blank name reports the missing-filter issue,
 * and an all-dots name reports only that issue. Any other name can collect trailing-separator,
 * illegal-character and trailing-dots issues together.
 */
package org.alrania.integration.data.location.file;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.location.DataLocationError;
import org.alrania.integration.data.validation.ValidationIssue;

public final class TargetFileName {

    public static final ValidationIssue NAME_CONTAINS_ILLEGAL_CHARS = new DataLocationError(
            "Validation.TargetFileEndsContainsIllegalChars");
    public static final ValidationIssue NAME_ENDS_WITH_SEPARATOR = new DataLocationError(
            "Validation.TargetFileEndsWithSeparator");
    public static final ValidationIssue NAME_ENDS_WITH_SEPARATOR_DOTS = new DataLocationError(
            "Validation.TargetFileEndsWithSeparatorDots");
    public static final ValidationIssue NAME_HAS_ONLY_DOTS = new DataLocationError(
            "Validation.TargetFileHasOnlyDots");

    private static final TargetFileNameValidator validator = createValidator();

    private static TargetFileNameValidator createValidator() {
        TargetFileNameValidator validator = new TargetFileNameValidator();
        validator.setAllowFolderSeparator(true);
        return validator;
    }

    private final String name;

    public TargetFileName(String name) {
        // Null throws NullPointerException; unlike RenamedFileName the name is not trimmed.
        this.name = Preconditions.checkNotNull(name);
    }

    public String getFileName() {
        return name;
    }

    public boolean hasXmlExtension() {
        return hasExtension(".xml"); //$NON-NLS-1$
    }

    private boolean hasExtension(String extension) {
        // Lower-cases the whole name with the default locale, so "REPORT.XML" counts as XML.
        return name.toLowerCase().endsWith(extension);
    }

    public boolean hasTextExtension() {
        // Either ".txt" or ".csv" counts as text.
        return hasExtension(".txt") || hasExtension(".csv"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean hasJsonExtension() {
        return hasExtension(".json"); //$NON-NLS-1$
    }

    public Set<ValidationIssue> validate() {
        Set<ValidationIssue> issues = Sets.newLinkedHashSet();

        // Blank covers whitespace-only names such as "  ", and reuses the file-location
        // missing-filter issue.
        if (StringUtils.isBlank(name)) {
            issues.add(FileLocationError.MISSING_FILTER);

        } else if (validator.hasOnlyDots(name)) {
            issues.add(NAME_HAS_ONLY_DOTS);

        } else {
            // These checks are independent: "a:/" ends with a separator and contains ':', giving
            // two issues, while its trailing-dots test is false because nothing follows the last
            // slash.
            if (validator.endsWithSeparator(name)) {
                issues.add(NAME_ENDS_WITH_SEPARATOR);
            }
            if (validator.containsIllegalCharacter(name)) {
                issues.add(NAME_CONTAINS_ILLEGAL_CHARS);
            }
            if (validator.endsWithSeparatorAndDots(name)) {
                issues.add(NAME_ENDS_WITH_SEPARATOR_DOTS);
            }
            // else: valid file name
        }
        return issues;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality is case-sensitive on the untrimmed name, even though the extension checks
        // ignore case.
        return (obj instanceof TargetFileName) && name.equals(((TargetFileName) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
