/*
 * Checks file names against a set of forbidden characters that depends on whether folder
 * separators are allowed, plus helpers for trailing separators and dot-only segments. validate
 * throws on an empty name, then on forbidden characters, then on a trailing separator. The public
 * helpers return booleans for callers that collect issues instead. Changing the separator setting
 * swaps the character set, so it must be done before the checks that depend on it.
 */
package org.alrania.integration.data.location.file;

import org.apache.commons.lang.StringUtils;
import org.alrania.util.file.FileNameValidator;
import org.alrania.util.name.IllegalNameException;

public final class TargetFileNameValidator implements FileNameValidator {

	private interface IllegalCharacterSet {

		boolean isPartOf(String name);
	}


	private static class IllegalCharacterSetImpl implements IllegalCharacterSet {

		private final char[] illegal;

		/**
		 * Built on the first toString call and reused afterwards; the array it describes is not
		 * changed after construction.
		 */
		private String stringRep;

		public IllegalCharacterSetImpl(char[] illegal) {
			this.illegal = illegal;
		}

		@Override
		public boolean isPartOf(String name) {
			for (char ch : illegal) {
				if (name.indexOf(ch) >= 0) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String toString() {
			if (stringRep == null) {
				StringBuilder buf = new StringBuilder();
				int idx = 0;
				for (char ch : illegal) {
					if (idx > 0) {
						buf.append(' ');
					}
					buf.append(ch);
					idx++;
				}
				stringRep = buf.toString();
			}
			return stringRep;
		}
	}


	private boolean allowFolderSeparator;

	/**
	 * By default '/' and '\' are forbidden until setAllowFolderSeparator(true) is called.
	 */
	private IllegalCharacterSet illegalCharacters = getIllegalCharacterSet(false);

	@Override
	public void validate(String name) throws IllegalNameException {
		if (name == null || name.length() == 0) {
			throw new IllegalNameException("The name cannot be empty."); //$NON-NLS-1$
		}
		if (containsIllegalCharacter(name)) {
			// The message argument is null; the name and the text of the forbidden set are passed
			// instead.
			throw new IllegalNameException(null, name, illegalCharacters.toString());
		}
		// Only reachable when separators are allowed, since otherwise the character check already
		// throws for a trailing slash or backslash.
		if (endsWithSeparator(name)) {
			char slash = name.charAt(name.length() - 1);
			throw new IllegalNameException(
				"The file name may not end with the character '" + slash + "'.", name); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void setAllowFolderSeparator(boolean allowFolderSeparator) {
		// Rebuilds the set only on an actual change, so the current set keeps its cached text
		// form.
		if (allowFolderSeparator != this.allowFolderSeparator) {
			this.allowFolderSeparator = allowFolderSeparator;
			illegalCharacters = getIllegalCharacterSet(allowFolderSeparator);
		}
	}

	public boolean containsIllegalCharacter(String name) {
		return illegalCharacters.isPartOf(name);
	}

	public boolean endsWithSeparator(String name) {
		return name.endsWith("/") || name.endsWith("\\"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean endsWithSeparatorAndDots(String name) {
		// substringAfterLast returns "" when the separator is missing or last, and hasOnlyDots("")
		// is false. So "a/" and "abc" give false, while "a/.." and "a\." give true.
		String afterForwardSlash = StringUtils.substringAfterLast(name, "/"); //$NON-NLS-1$
		if (hasOnlyDots(afterForwardSlash)) {
			return true;
		}
		String afterBackSlash = StringUtils.substringAfterLast(name, "\\"); //$NON-NLS-1$
		if (hasOnlyDots(afterBackSlash)) {
			return true;
		}
		return false;
	}

	public boolean hasOnlyDots(String name) {
		// An empty string is not treated as only dots, which keeps the trailing-segment test false
		// when nothing follows a separator.
		if (name.isEmpty()) {
			return false;
		}
		char[] chars = name.toCharArray();
		for (char ch : chars) {
			if (ch != '.') {
				return false;
			}
		}
		return true;
	}

	/**
	 * The two sets differ only in '/' and '\', and each call builds a fresh array.
	 */
	private static IllegalCharacterSet getIllegalCharacterSet(boolean allowFolderSeparator) {
		char[] illegal;
		if (allowFolderSeparator) {
			illegal = new char[] {'*', '"', '?', ',', ':', '<', '>', '|'};

		} else {
			illegal = new char[] {'*', '"', '?', '/', '\\', ',', ':', '<', '>', '|'};
		}
		return new IllegalCharacterSetImpl(illegal);
	}
}
