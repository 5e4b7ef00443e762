/*
 * Defines the two path separators, '$' for a single step and '.' for a loop step, with static
 * helpers that test, strip, tokenize and split names and paths on either separator.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;

import java.util.StringTokenizer;

public final class PathSeparator {

	public static final String SINGLE = "$";
	public static final char   SINGLE_CHAR   = '$';
	public static final String LOOP   = ".";
	public static final char   LOOP_CHAR   = '.';
	
	/**
	 * @return true if the name starts with '$' or '.'
	 */
	public static boolean starts(String name) {
		return name.startsWith(SINGLE) || name.startsWith(LOOP);
	}

	public static boolean terminates(String name) {
		return name.endsWith(SINGLE) || name.endsWith(LOOP);
	}

	/**
	 * True if a loop separator appears anywhere, brackets included.
	 */
	public static boolean containsLoop(String path) {
		return path.indexOf(LOOP_CHAR) >= 0;
	}
	
	public static boolean startsWithLoopSeparator(String nameOrPath) {
		return !nameOrPath.isEmpty()
				&& nameOrPath.charAt(0) == LOOP_CHAR;
	}
	
	public static boolean endsWithLoopSeparator(String nameOrPath) {
		return !nameOrPath.isEmpty()
				&& nameOrPath.charAt(nameOrPath.length() - 1) == LOOP_CHAR;
	}

	public static boolean isSeparator(char c) {
		return c == LOOP_CHAR
				|| c == SINGLE_CHAR;
	}
	
	/**
	 * Strips at most one separator, so "$$a" becomes "$a"; removeTrailing does the same at the
	 * end.
	 */
	public static String removeLeading(String nameOrPath) {
		if(!nameOrPath.startsWith(SINGLE) && !nameOrPath.startsWith(LOOP)) {
			return nameOrPath;
		}
		return nameOrPath.substring(1);
	}

	public static String removeTrailing(String nameOrPath) {
		if(!nameOrPath.endsWith(SINGLE) && !nameOrPath.endsWith(LOOP)) {
			return nameOrPath;
		}
		return nameOrPath.substring(0, nameOrPath.length() - 1);
	}
	
	public static String[] allSeparators() {
		return new String[] { SINGLE, LOOP };
	}
	
	public static String allSeparatorsAsString() {
		return SINGLE + LOOP;
	}
	
	/**
	 * The tokenizer treats both separators as delimiters and returns them as tokens only when
	 * asked to.
	 */
	public static StringTokenizer tokenize(String nameOrPath, boolean returnDelimiters) {
		return new StringTokenizer(nameOrPath, allSeparatorsAsString(), returnDelimiters);
	}
	
	/**
	 * Empty segments are dropped, so "a..b$" splits into "a" and "b".
	 */
	public static Iterable<String> split(String s) {
		return Splitter.on(CharMatcher.anyOf(allSeparatorsAsString())).omitEmptyStrings().split(s);
	}
	
	// Not to be instantiated/extended
	private PathSeparator() {
		
	}
}
