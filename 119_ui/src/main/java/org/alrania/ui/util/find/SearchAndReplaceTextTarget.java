/*
 * Searches and replaces within an in-memory string, keeping the last match so repeated nextMatch
 * calls step through occurrences in the chosen direction. Case-insensitive searches compare
 * lowercased copies of the text and the search string, and whole-word searches accept only matches
 * that start and end on BreakIterator word boundaries. replaceAll loops over nextMatch and
 * replace, using nextStartPosition to resume just after each replacement, and then clears it.
 */
package org.alrania.ui.util.find;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.text.BreakIterator;
import java.util.List;

/**
 * A searchable and replaceable text string. 
 */
public class SearchAndReplaceTextTarget implements SearchAndReplaceTarget {

	private String string;
	
	/**
	 * Anchor for the next search; with no match yet, a search starts at the text start or end,
	 * depending on direction.
	 */
	private TextSearchMatch currentMatch;
	/**
	 * A negative value means unset; it is used only during replaceAll.
	 */
	private int nextStartPosition = -1;

	/**
	 * Creates a new instance of this object.
	 * 
	 * @param text text string
	 */
	public SearchAndReplaceTextTarget(String text) {
		this.string = Preconditions.checkNotNull(text, "string");
	}

	@Override
	public TextSearchMatch nextMatch(TextSearchParameters params) {
		TextSearchMatch match = null;

		int startPosition = getStartPosition(params);
		// A start at or past the end means nothing is left to search; a start of -1 when searching
		// up makes lastIndexOf return -1.
		if (startPosition < string.length()) {
			int position = getNextMatchPosition(params, string, startPosition);
			if (position >= 0) {
				match = new TextSearchMatch(position, params.getSearchString().length());
			}
		}

		if (match != null) {
			currentMatch = match;
		}
		return match;
	}

	@Override
	public void replace(Match match, String replacement) {
		Preconditions.checkArgument(match instanceof TextSearchMatch, "Invalid match: " + match);

		TextSearchMatch textMatch = (TextSearchMatch) match;
		// A match reaching past the current text is ignored, leaving the string unchanged.
		if (textMatch.start + textMatch.length > string.length()) {
			return;
		}

		String before = string.substring(0, textMatch.start);
		String after = string.substring(textMatch.start + textMatch.length);
		
		// For example, replacing the match at 4 of length 3 in "the catfish" with "dog" gives "the
		// dogfish".
		string = before + replacement + after;
	}

	@Override
	public List<TextSearchMatch> replaceAll(TextSearchParameters params) {
		List<TextSearchMatch> matches = Lists.newArrayList();
		
		String replaceString = params.getReplaceString();
		for (TextSearchMatch match = nextMatch(params); match != null; match = nextMatch(params)) {
			replace(match, replaceString);
			
			matches.add(match);
			updateNextSearchPositionAfterReplace(params);
		}
		
		// Resetting makes later nextMatch calls continue from currentMatch again.
		nextStartPosition = -1;
		return matches;
	}

	private void updateNextSearchPositionAfterReplace(TextSearchParameters params) {
		switch (params.getDirection()) {
		case UP:
			// Searching up resumes one character before the replaced match, where the text is
			// unchanged.
			nextStartPosition = currentMatch.start - 1;
			break;
		case DOWN:
			int replaceLength = params.getReplaceString().length();
			// Resuming just past the inserted replacement means a replacement that contains
			// the search string is never matched again.
			nextStartPosition = currentMatch.start + replaceLength;
			break;
		}
	}

	/**
	 * Returns the current text string.
	 * 
	 * @return current text
	 */
	public String getText() {
		return string;
	}

	private int getStartPosition(TextSearchParameters params) {
		if (nextStartPosition >= 0) {
			return nextStartPosition;
		}

		boolean forward = params.getDirection() == SearchDirection.DOWN;
		if (currentMatch == null) {
			return forward ? 0 : string.length() - 1;
		}

		// For example, after a match at 4 of length 3, down resumes at 7 and up at 3.
		return forward ? currentMatch.start + currentMatch.length : currentMatch.start - 1;
	}

	private int getNextMatchPosition(TextSearchParameters params, String text, int startPosition) {
		text = getEffectiveString(text, params);
		String searchString = getEffectiveString(params.getSearchString(), params);

		if (params.isWholeWordsOnly()) {
			return findStartOfWholeWord(params, text, searchString, startPosition);
		}
		return findStartOfMatch(params, text, searchString, startPosition);
	}

	private int findStartOfMatch(TextSearchParameters params, String text, String searchString, int startPosition) {
		switch (params.getDirection()) {
		case UP:
			// lastIndexOf finds the last match that starts at or before startPosition, which can
			// overlap text after it.
			return text.lastIndexOf(searchString, startPosition);
		case DOWN:
			return text.indexOf(searchString, startPosition);
		}
		throw new AssertionError();
	}

	private int findStartOfWholeWord(TextSearchParameters params, String text, String searchString, int startPosition) {
		int position;
		do {
			position = findStartOfMatch(params, text, searchString, startPosition);
			if (position == -1) {
				return -1; // no more matches
			}
			
			if (isWholeWordMatch(position, searchString.length())) {
				return position; // substring is a whole word
			}
			// move past this match in the search direction
			startPosition = params.getDirection() == SearchDirection.UP ? position - 1 : position + 1;
		}
		while (startPosition < string.length());

		return -1;
	}

	private boolean isWholeWordMatch(int start, int length) {
		// A match covering the whole text counts as a whole word without consulting the iterator.
		if (start == 0 && length == string.length()) {
			return true; // everything selected
		}
		
		BreakIterator it = BreakIterator.getWordInstance();
		it.setText(string);
		// Both ends must fall on word boundaries; an end at or past the text end counts as a
		// boundary.
		if (it.isBoundary(start)) {
			int end = start + length;
			if (end >= string.length()) {
				return true; // selection ends at the end of text
			}
			return it.isBoundary(end);
		}
		return false;
	}

	private static String getEffectiveString(String string, TextSearchParameters params) {
		// Lowercasing both the text and the search string gives the case-insensitive comparison.
		return params.isCaseSensitive() ? string : string.toLowerCase();
	}
}
