package org.alrania.integration.data.location.file;

import org.alrania.integration.dataelement.DataElementResolver;

/**
 * Stateful validator: each isValid call overwrites the previous error, so getLastError only
 * reflects the most recent call.
 */
public final class PathValidator {

	private static final char[] ILLEGAL_CHARS = {':', '~', '%', '$', ':', '?', '"', '<', '>'};
	private static final String FILESHARE = "\\\\";

	// ".." is rejected anywhere in the path. A leading fileshare prefix is only
	// accepted when enabled through setAllowFileshares().
	private static final String[] ILLEGAL_PATTERNS = {"..", FILESHARE};

	private boolean allowDriveLetter;
	private boolean required;
	private boolean allowFileshares;
	private String errorMessage;

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setAllowDriveLetter(boolean allowDriveLetter) {
		this.allowDriveLetter = allowDriveLetter;
	}

	public void setAllowFileshares(boolean allowFileshares) {
		this.allowFileshares = allowFileshares;
	}

	/*
	 * Validates a path and returns true if the path is valid. See getLastError() for
	 * details if the path is invalid.
	 *
	 * Illegal characters and illegal patterns listed in ILLEGAL_CHARS and ILLEGAL_PATTERNS
	 * are not allowed in the path.
	 *
	 * If allowDriveLetter is set to true, the following is allowed: c:. This check must be
	 * set by the caller in order to override the default behaviour that it is not allowed.
	 */
	public boolean isValid(String path) {
		// Clears the result of the previous call before validating again.
		errorMessage = null;
		// Null is treated as empty. The path is trimmed and its default values resolved before any
		// check.
		path = getPathToValidate(path);

		if (path.isEmpty()) {
			// An empty path is valid unless setRequired(true) was called.
			validateEmptyPath();

		} else {
			validateNonEmptyPath(path);
		}
		return errorMessage == null;
	}

	private void validateEmptyPath() {
		if (required) {
			errorMessage = "The path cannot be empty.";
		}
	}

	private void validateNonEmptyPath(String path) {
		// Patterns are only checked when no illegal character was found, so at most one error is
		// kept.
		lookForIllegalCharacters(path);
		if (errorMessage == null) {
			lookForIllegalPatterns(path);
		}
	}

	private String getPathToValidate(String path) {
		if (path == null) {
			return "";
		}
		path = path.trim();
		return DataElementResolver.resolveDefaultValues(path);
	}

	private void lookForIllegalCharacters(String path) {
		for (char illegalChar : ILLEGAL_CHARS) {
			int idx = path.indexOf(illegalChar);
			if (idx >= 0) {
				// ':' is allowed only as a single drive letter, e.g. "c:\dir" passes, but "c:\a:b"
				// (second colon) and "ab:" (colon at index 2) fail.
				if (illegalChar == ':'
					&& allowDriveLetter
					&& (idx == 1)
					&& Character.isLetter(path.charAt(0))
					&& (path.indexOf(':', idx + 1) == -1))
				{
					// Allow ':' only in drive letter
				} else {
					errorMessage = getIllegalCharacterMessage();
					break;
				}
			}
		}
	}

	private void lookForIllegalPatterns(String path) {
		for (String illegalPattern : ILLEGAL_PATTERNS) {
			int idx = path.indexOf(illegalPattern);
			// A leading "\\" is skipped only when fileshares are allowed; "\\" appearing again
			// later, including at index 1 as in "\\\x", is still rejected.
			if (idx == 0 && illegalPattern.equals(FILESHARE) && allowFileshares) {
				if (!validateStartOfFilesharePath(path)) {
					break;
				} else {
					idx = path.indexOf(illegalPattern, idx + 1);
				}
			}

			if (idx >= 0) {
				errorMessage = getIllegalPatternMessage();
				break;
			}
		}
	}

	private boolean validateStartOfFilesharePath(String path) {
		if (path.equals(FILESHARE)) {
			errorMessage = "Incomplete path.";
			return false;
		} else {
			// Safe to read index 2: the path starts with the prefix and is not equal to it, so it
			// has at least three characters.
			if (Character.isWhitespace(path.charAt(FILESHARE.length()))) {
				errorMessage = "Invalid fileshare path: Whitespace not allowed immediately after "
						+ FILESHARE;
				return false;
			}
		}
		return true;
	}

	public String getLastError() {
		return errorMessage;
	}

	private static String getIllegalCharacterMessage() {
		StringBuilder buf = new StringBuilder();
		buf.append("The path may not contain any of the following characters:");
		for (char illegalChar : ILLEGAL_CHARS) {
			buf.append(' ').append(illegalChar);
		}
		return buf.toString();
	}

	private static String getIllegalPatternMessage() {
		StringBuilder buf = new StringBuilder();
		buf.append("The path may not contain any of the following patterns:");
		for (String illegalPattern : ILLEGAL_PATTERNS) {
			buf.append(" '").append(illegalPattern).append("'");
		}
		return buf.toString();
	}
}
