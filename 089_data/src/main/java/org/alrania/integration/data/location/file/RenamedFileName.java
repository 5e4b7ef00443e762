/*
 * Holds the trimmed name a file is renamed to, where an empty name raises no issues. Validation
 * uses one shared validator that allows folder separators. It adds a trailing-separator issue,
 * then an illegal-character issue, then at most one of only-dots, trailing dot segment or leading
 * double backslash.
 */
package org.alrania.integration.data.location.file;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.location.DataLocationError;
import org.alrania.integration.data.validation.ValidationIssue;

public final class RenamedFileName {

	public static final ValidationIssue NAME_CONTAINS_ILLEGAL_CHARS = new DataLocationError(
			"Validation.RenameToEndsContainsIllegalChars");
	public static final ValidationIssue NAME_ENDS_WITH_SEPARATOR = new DataLocationError(
			"Validation.RenameToEndsWithSeparator");
	public static final ValidationIssue NAME_ENDS_WITH_SEPARATOR_DOTS = new DataLocationError(
			"Validation.RenameToEndsWithSeparatorDots");
	public static final ValidationIssue NAME_HAS_ONLY_DOTS = new DataLocationError(
			"Validation.RenameToHasOnlyDots");
	public static final ValidationIssue STARTS_WITH_DOUBLE_BACKSLASH = new DataLocationError(
			"Validation.RenameToStartsWithDoubleBackSlash");

	/**
	 * Shared across instances; it is configured once here and afterwards used only through checks
	 * that read its settings.
	 */
	private static final TargetFileNameValidator validator = createValidator();

	private static TargetFileNameValidator createValidator() {
		TargetFileNameValidator validator = new TargetFileNameValidator();
		validator.setAllowFolderSeparator(true);
		return validator;
	}

	private final String name;

	public RenamedFileName(String name) {
		// Null becomes "" and surrounding whitespace is dropped, so equality and validation see
		// the trimmed value; "  a.txt " is stored as "a.txt".
		this.name = name != null ? name.trim() : ""; //$NON-NLS-1$
	}

	public String getFileName() {
		return name;
	}

	public Set<ValidationIssue> validate() {
		Set<ValidationIssue> issues = Sets.newLinkedHashSet();
		// An empty name skips every check and returns an empty set.
		if (!name.isEmpty()) {
			validateImpl(issues);
		}
		return issues;
	}

	private void validateImpl(Set<ValidationIssue> issues) {
		if (validator.endsWithSeparator(name)) {
			issues.add(NAME_ENDS_WITH_SEPARATOR);
		}
		if (validator.containsIllegalCharacter(name)) {
			issues.add(NAME_CONTAINS_ILLEGAL_CHARS);
		}

		// These three cases exclude one another: "..." reports only dots, "dir/.." reports the
		// trailing dots segment, and a name starting with two backslashes is reported only when
		// neither dot check matched. Backslashes are not illegal characters here, because folder
		// separators are allowed.
		if (validator.hasOnlyDots(name)) {
			issues.add(NAME_HAS_ONLY_DOTS);

		} else if (validator.endsWithSeparatorAndDots(name)) {
			issues.add(NAME_ENDS_WITH_SEPARATOR_DOTS);

		} else if (name.startsWith("\\\\")) { //$NON-NLS-1$
			issues.add(STARTS_WITH_DOUBLE_BACKSLASH);
		}
		// else: valid file name
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		return (obj instanceof RenamedFileName) && name.equals(((RenamedFileName) obj).name);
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
