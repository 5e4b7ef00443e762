/*
 * Shortens a string to at most a given length, adding "..." when it cuts. By default it keeps
 * whole words found by a BreakIterator, and it falls back to a plain cut when even the first word
 * does not fit. Subclasses can supply another iterator through getWordIterator.
 */
package org.alrania.util.string;

import java.text.BreakIterator;

public class StringLimiter {
	private final String input;
	private boolean breakAtWordBoundaries;

	/**
	 * Uses the default word-boundary mode; a maxLength of zero or less throws
	 * IllegalArgumentException.
	 */
	public static String limit(String input, int maxLength) {
		return new StringLimiter(input).getLimitedString(maxLength);
	}
	
	public StringLimiter(String input) {
		if (input == null) {
			throw new NullPointerException("input");
		}
		this.input = input;
		this.breakAtWordBoundaries = true;
	}

	public final String getInputString() {
		return input;
	}

	public void setBreakAtWordBoundaries(boolean breakAtWordBoundaries) {
		this.breakAtWordBoundaries = breakAtWordBoundaries;
	}

	public final String getLimitedString(int maxLength) {
		if (maxLength <= 0) {
			throw new IllegalArgumentException("maxLength must be > 0 (was " + maxLength + ")");
		}
		return getLimitedString(input, maxLength);
	}

	private String getLimitedString(String input, int maxLength) {
		assert maxLength > 0;
		// For a limit of 3 or less no ellipsis is added, since "..." alone would fill the space.
		if (input.length() <= maxLength) {
			// Input string fits, no need to modify anything.
			return input;
		} else if (maxLength <= 3) {
			// Return the first few characters possible.
			return input.substring(0, maxLength);
		} else {
			return (breakAtWordBoundaries)
				? getWordBoundaryLimitedString(maxLength)
				: getBruteForceDelimitedString(maxLength);
		}
	}

	private String getWordBoundaryLimitedString(int maxLength) {
		StringBuilder sb = new StringBuilder();

		BreakIterator b = getWordIterator();
		b.setText(input);

		int start = b.first();
		int end = b.next();
		while (end != BreakIterator.DONE) {
			String word = input.substring(start, end);
			// The strict comparison keeps room for the ellipsis. For "hello world again" with
			// maxLength 10: "hello" gives 0+5+3=8 and is kept, " " gives 5+1+3=9 and is kept,
			// "world" gives 6+5+3=14 and stops, so the result is "hello ..." at 9 chars.
			if (sb.length() + word.length() + 3 < maxLength) {
				sb.append(word);
				start = end;
				end = b.next();		
			} else {
				if (sb.length() == 0) {
					// This means that the first word alone was longer than maxLength.
					// In that case, revert to the brute-force delimiter.
					return getBruteForceDelimitedString(maxLength);
				}
				// maximum length reached.  Append ellipsis and return
				sb.append("...");
				break;
			}
		}

		if (sb.length() == 0) {
			return getBruteForceDelimitedString(maxLength);
		}

		return sb.toString();
	}

	private String getBruteForceDelimitedString(int maxLength) {
		// Callers reach this only with maxLength above 3, so endPos is at least 1. For maxLength 6
		// the result is the first 3 chars plus "...".
		int endPos = maxLength - 3;
		assert endPos < input.length();
		return input.substring(0, endPos) + "...";
	}

	/**
	 * Returns a new iterator for the default locale on each call; the class sets its text before
	 * use.
	 */
	protected BreakIterator getWordIterator() {
		return BreakIterator.getWordInstance();
	}

}
